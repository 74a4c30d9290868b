-- Prosody config for the app's XMPP server, run from this repo by hosts/start on 127.0.0.1:5222 only.
-- Every runtime file (data, pid, log, certificate) lives in $HOSTS_RUN, which hosts/start sets.
local run = ENV_HOSTS_RUN

run_as_root = true
pidfile = run .. "/prosody.pid"
data_path = run .. "/prosody-data"
log = { info = run .. "/prosody.log" }
certificates = run .. "/certs"
plugin_paths = { run .. "/../prosody" } -- the project's own modules, beside this file

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = true
c2s_stanza_size_limit = 1024 * 1024

modules_enabled = {
	"roster"; "saslauth"; "tls"; "disco"; "posix"; "private"; "vcard"; "offline";
	"lastactivity"; "register"; "time"; "version"; "ping";
}
modules_disabled = { "s2s"; "s2s_auth_certs" }

allow_registration = true
allowlist_registration_only = true
registration_allowlist = { "127.0.0.1", "::1" }

VirtualHost "chat.chatapp.example"
	ssl = {
		certificate = run .. "/certs/chat.chatapp.example.crt";
		key = run .. "/certs/chat.chatapp.example.key";
	}

Component "muc.chat.chatapp.example" "muc"
	muc_room_locking = false
	muc_room_default_persistent = true
	modules_enabled = { "muc_room_subject" }
