/*
 * Holds one home-screen activity entry in data under the PhpBaseBean status and msg envelope.
 */
package com.quarefen.android.carwash.client.bean;

import java.io.Serializable;

public class HomeActivityResponse extends PhpBaseBean implements Serializable{
    public HomeActivityBean data;

    public static class HomeActivityBean implements Serializable {
        public String id;//"3",
        public String title;
        public String image_url;//"",
        public String forward_url;//"http://www.baidu.com",
        public String start_url;//"http://www.baidu.com",
        /**
         * Going by the sample comments, times here are second-based timestamps held as strings,
         * not milliseconds.
         */
        public String start_time;//"1470673750",
        public String expire_time;//"1470673750",
        public String creator;//"0",
        public String update_by;//"0",
        public String create_time;//"1471335264",
        public String last_update_time;//"1471335264",
        public String status;//"VALID"

        /**
         * Prints only id, title, image_url and forward_url, leaving out the other eight fields.
         */
        @Override
        public String toString() {
            return "HomeActivityBean [id=" + id + ", title=" + title
                    + ", image_url=" + image_url + ", forward_url="
                    + forward_url + "]";
        }
    }
}
