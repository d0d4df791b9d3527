-- The push server for local runs: Debian's prosody, plain TCP on 127.0.0.1:5222 only, domain "xiaoniubang".
-- Started by stubs/xmpp/start.sh from the checkout's root (PWD); data_path and log are relative to that,
-- pidfile to data_path, certificates to this file's folder. Data, pid and log go to target/xmpp.
run_as_root = true            -- CI and dev machines run as root; otherwise prosody refuses to start
pidfile = "prosody.pid"
data_path = "target/xmpp/data"
interfaces = { "127.0.0.1" }  -- every listener on loopback only
c2s_ports = { 5222 }
plugin_paths = { (ENV_PWD or ".") .. "/stubs/xmpp/plugins" }   -- absolute: prosody changes to data_path
certificates = "../../target/xmpp"   -- none needed; an existing folder keeps the certificate manager quiet
modules_enabled = { "roster", "saslauth", "disco", "ping", "sasl_strip_host" }   -- no "tls": no STARTTLS, no certificate
modules_disabled = { "s2s", "s2s_auth_certs", "offline" }   -- no offline store: a push to a user who is away is dropped
c2s_require_encryption = false
allow_unencrypted_plain_auth = true   -- Smack 3 speaks PLAIN, not SCRAM
authentication = "internal_plain"
storage = "internal"
log = { info = "target/xmpp/prosody.log" }
VirtualHost "xiaoniubang"
