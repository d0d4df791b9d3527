package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;

/**
 * A released app version. version_name is null when the server has no newer version.
 */
public class VersionBean implements Serializable {
	public String id;
	public String version_name;
	public String url;
	public String description;
	public String release_note;
	public String is_must;
}
