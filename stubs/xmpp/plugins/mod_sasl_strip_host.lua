-- The app logs in to its user account as "user_<uid>@xiaoniubang" (Smack 3 sends SASL PLAIN
-- "user_1@xiaoniubang\0user_1@xiaoniubang\0password"). '@' is not allowed in a JID localpart, so prosody
-- would refuse it as malformed. This hook runs before mod_saslauth and turns "node@<host>" into "node" for
-- the hosts in sasl_strip_hosts (default: this VirtualHost), so the account "user_<uid>" is used.
local base64 = require "util.encodings".base64;
local strip_hosts = module:get_option_set("sasl_strip_hosts", { module.host });

local function strip(name)
	local node, domain = name:match("^(.*)@([^@]*)$");
	if node and strip_hosts:contains(domain:lower()) then return node; end
	return name;
end

module:hook("stanza/urn:ietf:params:xml:ns:xmpp-sasl:auth", function(event)
	local stanza = event.stanza;
	if stanza.attr.mechanism ~= "PLAIN" or type(stanza[1]) ~= "string" then return; end
	local msg = base64.decode(stanza[1]);
	local authz, authc, pass = (msg or ""):match("^([^%z]*)%z([^%z]+)%z(.+)$");
	if not authz then return; end
	local new_authz, new_authc = strip(authz), strip(authc);
	if new_authz ~= authz or new_authc ~= authc then
		module:log("info", "SASL PLAIN username %q mapped to %q", authc, new_authc);
		stanza[1] = base64.encode(new_authz .. "\0" .. new_authc .. "\0" .. pass);
	end
end, 10); -- priority 10: before mod_saslauth (0)
