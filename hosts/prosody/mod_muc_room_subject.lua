-- The project's own module on the rooms component (see prosody.cfg.lua): subjects as the app's
-- room listeners expect them (XEP-0045 §7.2.15 and §8.1).
local st = require "util.stanza";
local dt = require "util.datetime";

local function subject_message(from, subject)
	return st.message({ from = from; type = "groupchat" }):tag("subject"):text(subject or ""):up();
end

-- A joining occupant gets the current subject from the room's bare address, so that only a
-- change by a member comes from an occupant address. Runs instead of Prosody's own (priority 20).
module:hook("muc-occupant-session-new", function(event)
	local room = event.room;
	local _, subject = room:get_subject();
	local msg = subject_message(room.jid, subject);
	msg.attr.to = event.stanza.attr.from;
	if room._data.subject_time then
		msg:tag("delay", { xmlns = "urn:xmpp:delay"; from = room.jid; stamp = dt.datetime(room._data.subject_time) }):up();
	end
	room:route_stanza(msg);
	return true;
end, 21);

-- The same occupant setting the same subject again gets it broadcast as any change is; Prosody's
-- own handler (priority 20) sends nothing then. Anything else is left to that handler.
module:hook("muc-occupant-groupchat", function(event)
	local stanza, room, occupant = event.stanza, event.room, event.occupant;
	local subject = stanza:get_child("subject");
	if not subject or not occupant or stanza:get_child("body") or stanza:get_child("thread") then return; end
	local text = subject:get_text();
	if text == "" then text = nil; end
	local from, current = room:get_subject();
	local allowed = occupant.role == "moderator" or (occupant.role == "participant" and room:get_changesubject());
	if allowed and from == occupant.nick and current == text then
		room:broadcast_message(subject_message(occupant.nick, text));
		return true;
	end
end, 21);
