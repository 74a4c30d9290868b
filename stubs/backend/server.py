#!/usr/bin/env python3
"""Stand-in for the app's REST backend, which can't be had here.

One small HTTP server (Python 3 stdlib only) answers the paths of all the app's base URLs
(backendUrl, webUrl, develUrl, fallbackUrl) and does each job for real, with its state in
<state-dir>/state.json and uploads in <state-dir>/uploads/:
- registration: an SMS code per number; the SMS gateway can't be had either, so the SMS is printed
  and the code kept for tests (GET /sms?numero=...);
- validation: creates the XMPP account numero/code on Prosody by in-band registration (XEP-0077);
  an existing account gets the new code as password, changed while logged in with the old one;
- the contacts check, last activity (the last time the backend saw the number act: validation,
  contacts check, group or push request; 500 for a number with no account), private groups;
- public rooms and stickers from seed.json, with solid-colour PNG images made here;
- uploads stored and served back; the push relays, which keep each push for the recipient's device
  token as the data Bundle GCM would deliver (GET /pushes?token=... returns and clears them).
Run: python3 server.py [--port 8080] [--base-url URL] [--state-dir DIR] [--xmpp HOST:PORT] [--xmpp-cert CRT]
"""
import argparse
import base64
import hashlib
import json
import mimetypes
import os
import random
import re
import socket
import ssl
import struct
import threading
import time
import zlib
import xml.etree.ElementTree as ET
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit
from xml.sax.saxutils import escape

HERE = os.path.dirname(os.path.abspath(__file__))
DOMAIN = "chat.chatapp.example"
STREAM = "http://etherx.jabber.org/streams"
LOCK = threading.Lock()


class Xmpp:
    """A minimal XMPP client stream to Prosody: STARTTLS, SASL PLAIN with resource binding, iq set."""

    def __init__(self, addr, cafile):
        self.sock = socket.create_connection(addr, timeout=15)
        if self.open().find("{urn:ietf:params:xml:ns:xmpp-tls}starttls") is None:
            raise IOError("the XMPP server offers no STARTTLS")
        self.send("<starttls xmlns='urn:ietf:params:xml:ns:xmpp-tls'/>")
        if not self.next().tag.endswith("}proceed"):
            raise IOError("STARTTLS refused")
        if cafile:
            ctx = ssl.create_default_context(cafile=cafile)
            ctx.verify_flags &= ~ssl.VERIFY_X509_STRICT
        else:
            ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_CLIENT)
            ctx.check_hostname = False
            ctx.verify_mode = ssl.CERT_NONE
        self.sock = ctx.wrap_socket(self.sock, server_hostname=DOMAIN)
        self.open()

    def open(self):
        """Starts a stream and returns its features."""
        self.parser, self.depth = ET.XMLPullParser(("start", "end")), 0
        self.send("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='%s' to='%s' version='1.0'>"
                  % (STREAM, DOMAIN))
        return self.next()

    def send(self, text):
        self.sock.sendall(text.encode())

    def next(self):
        """Returns the next complete top-level element of the stream."""
        while True:
            for event, element in self.parser.read_events():
                self.depth += 1 if event == "start" else -1
                if event == "end" and self.depth == 1:
                    return element
            data = self.sock.recv(65536)
            if not data:
                raise IOError("the XMPP server closed the stream")
            self.parser.feed(data)

    def iq(self, payload, ident):
        self.send("<iq type='set' id='%s'>%s</iq>" % (ident, payload))
        while True:
            element = self.next()
            if element.tag == "{jabber:client}iq" and element.get("id") == ident:
                return element
            if element.tag == "{%s}error" % STREAM:
                raise IOError("XMPP stream error")

    def login(self, user, password):
        token = base64.b64encode(("\0%s\0%s" % (user, password)).encode()).decode()
        self.send("<auth xmlns='urn:ietf:params:xml:ns:xmpp-sasl' mechanism='PLAIN'>%s</auth>" % token)
        if not self.next().tag.endswith("}success"):
            return False
        self.open()
        return self.iq("<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/>", "bind").get("type") == "result"

    def close(self):
        try:
            self.send("</stream:stream>")
            self.sock.close()
        except OSError:
            pass


def register_account(user, password, old_password):
    """Creates user@DOMAIN with password (XEP-0077); an existing account gets password as its new
    password, set while logged in with old_password. Returns None, or why it failed."""
    query = ("<query xmlns='jabber:iq:register'><username>%s</username><password>%s</password></query>"
             % (escape(user), escape(password)))
    stream = Xmpp(ARGS.xmpp, ARGS.xmpp_cert)
    try:
        reply = stream.iq(query, "reg")
        if reply.get("type") == "result":
            return None
        if reply.find(".//{urn:ietf:params:xml:ns:xmpp-stanzas}conflict") is None:
            return "registration refused"
    finally:
        stream.close()
    if old_password is None:
        return "the XMPP account exists and its password is unknown here"
    stream = Xmpp(ARGS.xmpp, ARGS.xmpp_cert)
    try:
        if not stream.login(user, old_password):
            return "the XMPP account refused its last password"
        return None if stream.iq(query, "pw").get("type") == "result" else "password change refused"
    finally:
        stream.close()


def png(name, size=48):
    """A solid square PNG whose colour comes from the name."""
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    row = b"\0" + hashlib.sha1(name.encode()).digest()[:3] * size
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * size)) + chunk(b"IEND", b""))


def number(value):
    """'+33 6...', '0033...' or '0033...@chat.chatapp.example' -> '0033...'."""
    value = (value or "").split("@")[0].replace(" ", "")
    return "00" + value[1:] if value.startswith("+") else value


def now_millis():
    return int(time.time() * 1000)


def save():
    with open(STATE_FILE + ".tmp", "w") as out:
        json.dump(STATE, out, ensure_ascii=False)
    os.replace(STATE_FILE + ".tmp", STATE_FILE)


def touch(numero):
    """Records that numero acted now (read back by /lastlogouteja)."""
    account = STATE["accounts"].get(number(numero))
    if account:
        account["last"] = now_millis()
    return account


def image_url(name):
    return ARGS.base_url + "images/" + name


def room_node(room):
    node = dict(room)
    node["image"], node["image_background"] = image_url(room["image"]), image_url(room["image_background"])
    return {"node": node}


def category_node(category):
    node = {k: category[k] for k in ("nid", "position", "title", "prix")}
    node["icone"], node["image"] = image_url(category["icone"]), image_url(category["image"])
    return {"node": node}


def by_nid(items, nid):
    return [item for item in items if str(item["nid"]) == nid]


def deliver(numbers, bundle):
    """Keeps bundle for the device token of each number and answers as the GCM relay does."""
    tokens = [STATE["accounts"][n]["token"] for n in numbers if STATE["accounts"].get(n, {}).get("token")]
    for token in tokens:
        STATE["pushes"].setdefault(token, []).append(bundle)
    save()
    if not tokens:
        return {"success": 0, "failure": 1, "results": [{"error": "NotRegistered"}]}
    return {"success": 1, "failure": 0, "results": [{"message_id": "0:%d" % now_millis()} for _ in tokens]}


def message_bundle(kind, sender, form, gid):
    payload = {"type": kind, "message": form.get("message", ""), "numero": sender, "msgid": form.get("msgid", ""),
               "date": time.strftime("%Y-%m-%d %H:%M:%S"), "gid": gid}
    return {"message": json.dumps(payload, ensure_ascii=False), "numero": sender, "msgid": payload["msgid"]}


def sender_of(form):
    """The sender is whichever of emetteur and code is a registered number (the app's callers differ)."""
    for key in ("emetteur", "code"):
        if touch(form.get(key)):
            return number(form.get(key))
    return None


NO_SENDER = {"success": 0, "failure": 1, "results": [{"error": "sender does not exist"}]}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.route("GET")

    def do_POST(self):
        self.route("POST")

    def do_PUT(self):
        self.route("PUT")

    def route(self, method):
        url = urlsplit(self.path)
        path = unquote(url.path).rstrip("/") or "/"
        self.query = {k: v[-1] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        self.body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        for verb, pattern, job in ROUTES:
            match = re.fullmatch(pattern, path)
            if verb == method and match:
                with LOCK:
                    return job(self, *match.groups())
        self.reply({"result": 404, "reason": "no such path"}, 404)

    def form(self):
        return {k: v[-1] for k, v in parse_qs(self.body.decode(), keep_blank_values=True).items()}

    def json(self):
        return json.loads(self.body or b"{}")

    def reply(self, value, status=200):
        self.send(json.dumps(value, ensure_ascii=False).encode(), "application/json; charset=utf-8", status)

    def send(self, data, content_type, status=200):
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    # Registration

    def inscription(self):
        form = self.form()
        numero = number(form.get("numero"))
        if not re.fullmatch(r"00[1-9]\d{6,14}", numero):
            return self.reply({"error": "numero invalide", "reason": "numero invalide", "result": 400})
        code = "%04d" % random.randrange(10000)
        STATE["codes"][numero] = code
        save()
        print("SMS to %s (lang %s): %s" % (numero, form.get("lang", ""), code), flush=True)
        self.reply({"result": 200, "reason": "code envoyé"})

    def validation(self):
        form = self.form()
        numero, code = number(form.get("numero")), form.get("codetovalid", "")
        if not code or STATE["codes"].get(numero) != code:
            return self.reply({"result": 400, "reason": "code incorrect"})
        account = STATE["accounts"].get(numero, {})
        try:
            failure = register_account(numero, code, account.get("password"))
        except (OSError, ET.ParseError) as e:
            failure = "XMPP server: %s" % e
        if failure:
            return self.reply({"result": 502, "reason": failure}, 502)
        account.update(password=code, typedevice=form.get("typedevice", ""), last=now_millis())
        if form.get("token"):
            account["token"] = form["token"]
        STATE["accounts"][numero] = account
        save()
        self.reply({"result": 200})

    def contacts(self):
        request = self.json()
        touch(request.get("numero"))
        save()
        self.reply({"contacts": [c for c in request.get("contacts", []) if number(c) in STATE["accounts"]]})

    def last_logout(self):
        account = STATE["accounts"].get(number(self.form().get("numero")))
        self.reply({"reason": account["last"] if account else 500})

    def push_token(self):
        form = self.form()
        if not form.get("token"):
            return self.reply({"result": 400, "reason": "token requis"}, 400)
        STATE["devices"][form["token"]] = form.get("type", "")
        save()
        self.reply({"result": 200})

    def error_report(self):
        form = self.form()
        print("Error report from %s (%s): %s" % (form.get("numero"), form.get("device_type"), form.get("erreur")), flush=True)
        self.reply({"result": 200})

    # Private groups

    def create_group(self):
        form = self.form()
        numero, gid = number(form.get("numero")), form.get("nomgrp", "")
        if not numero or not gid:
            return self.reply({"result": 400, "reason": "numero et nomgrp requis"}, 400)
        if gid in STATE["groups"]:
            return self.reply({"result": 409, "reason": "groupe existant"}, 409)
        STATE["groups"][gid] = {numero: "admin"}
        touch(numero)
        save()
        self.reply({"result": 200, "reason": gid})

    def add_members(self):
        request = self.json()
        members = STATE["groups"].get(request.get("nomgrp"))
        if members is None:
            return self.reply({"result": 404, "reason": "groupe inconnu"}, 404)
        added = [n for n in map(number, request.get("numero", [])) if n and n not in members]
        for n in added:
            members[n] = "membre"
        save()
        self.reply({"result": 200, "reason": added})

    def list_members(self):
        members = STATE["groups"].get(self.query.get("nomgrp"), {})
        self.reply({"reason": [[n[2:] if n.startswith("00") else n, role] for n, role in members.items()]})

    def remove_member(self):
        form = self.form()
        gid, numero = form.get("nomgrp"), number(form.get("numero"))
        members = STATE["groups"].get(gid, {})
        if numero not in members:
            return self.reply({"result": 404, "reason": "membre inconnu"}, 404)
        del members[numero]
        if not members:
            del STATE["groups"][gid]
        save()
        self.reply({"result": 200})

    # Public rooms, stickers, images, uploads

    def rooms(self, nid=None):
        rooms = SEED["rooms"] if nid is None else by_nid(SEED["rooms"], nid)
        if not rooms:
            return self.reply({"nodes": []}, 404)
        self.reply({"nodes": [room_node(r) for r in rooms]})

    def categories(self, nid=None):
        categories = SEED["categories"] if nid is None else by_nid(SEED["categories"], nid)
        if not categories:
            return self.reply({"nodes": []}, 404)
        self.reply({"nodes": [category_node(c) for c in categories]})

    def default_categories(self):
        self.reply({"nodes": [category_node(c) for c in SEED["categories"] if c.get("default")]})

    def stickers(self, nid):
        self.reply({"nodes": [{"node": {"cat_sticker": c["nid"], "stickers": image_url(s)}}
                              for c in by_nid(SEED["categories"], nid) for s in c["stickers"]]})

    def image(self, name):
        if name not in IMAGES:
            return self.reply({"result": 404}, 404)
        self.send(png(name), "image/png")

    def upload(self):
        boundary = re.search(r'boundary="?([^";]+)', self.headers.get("Content-Type", ""))
        parts = self.body.split(b"--" + boundary.group(1).encode())[1:-1] if boundary else []
        for part in parts:
            head, _, data = part.partition(b"\r\n\r\n")
            head = head.decode("utf-8", "replace")
            if re.search(r'\bname="file"', head):
                original = re.search(r'filename="([^"]*)"', head)
                base = re.sub(r"[^\w.-]", "_", os.path.basename(original.group(1) if original else "") or "fichier")
                name = "%d_%s" % (time.time_ns() // 1000, base)
                with open(os.path.join(UPLOADS, name), "wb") as out:
                    out.write(data[:-2])
                return self.reply(["ok", name, ARGS.base_url + "sites/all/uploads/files/" + name])
        self.reply(["erreur", "pas de fichier"], 400)

    def uploaded(self, name):
        path = os.path.join(UPLOADS, name)
        if name.startswith(".") or not os.path.isfile(path):
            return self.reply({"result": 404}, 404)
        with open(path, "rb") as f:
            self.send(f.read(), mimetypes.guess_type(name)[0] or "application/octet-stream")

    # Push relays

    def push_chat(self):
        form = self.form()
        sender = sender_of(form)
        if not sender:
            return self.reply(NO_SENDER)
        self.reply(deliver([number(form.get("destinataire"))], message_bundle("chat", sender, form, "")))

    def push_group(self):
        form = self.form()
        sender, gid = sender_of(form), form.get("gid", "")
        if not sender:
            return self.reply(NO_SENDER)
        if gid in STATE["groups"]:
            members = STATE["groups"][gid]
        else:  # a public room: everyone may be in it
            members = STATE["accounts"] if gid in (r["gid"] for r in SEED["rooms"]) else {}
        self.reply(deliver([n for n in members if n != sender], message_bundle("privateroom", sender, form, gid)))

    def push_join(self):
        form = self.form()
        sender = sender_of(form)
        if not sender:
            return self.reply(NO_SENDER)
        self.reply(deliver([number(form.get("destinataire"))], {
            "gcm.notification.type": "join", "gcm.notification.sender": sender,
            "gcm.notification.body": form.get("message", "")}))

    # Helpers for tests

    def sms(self):
        numero = number(self.query.get("numero"))
        code = STATE["codes"].get(numero)
        self.reply({"numero": numero, "code": code}, 200 if code else 404)

    def pushes(self):
        self.reply({"pushes": STATE["pushes"].pop(self.query.get("token", ""), [])})
        save()


ROUTES = [
    ("POST", "/inscriptioneja", Handler.inscription),
    ("POST", "/validationeja", Handler.validation),
    ("POST", "/verificationcontacteja", Handler.contacts),
    ("POST", "/lastlogouteja", Handler.last_logout),
    ("POST", "/privategrp", Handler.create_group),
    ("POST", "/addusertogrp", Handler.add_members),
    ("GET", "/listmembres", Handler.list_members),
    ("PUT", "/delusertogrp", Handler.remove_member),
    ("GET", "/liste-des-carr-s-vip", Handler.rooms),
    ("GET", "/carre-vip-by-nid/([^/]+)", Handler.rooms),
    ("GET", "/list_categories_stickers", Handler.categories),
    ("GET", "/default_sticker_category", Handler.default_categories),
    ("GET", "/categories_stickers_par_nid/([^/]+)", Handler.categories),
    ("GET", "/liste_sticker_par_categorie/([^/]+)", Handler.stickers),
    ("GET", "/images/([^/]+)", Handler.image),
    ("POST", "/sites/all/uploads/upload_new.php", Handler.upload),
    ("GET", "/sites/all/uploads/files/([^/]+)", Handler.uploaded),
    ("POST", "/push_notif/push_notifications", Handler.push_token),
    ("POST", "/sendpushdev_unity.php", Handler.push_chat),
    ("POST", "/sendpushinprivategrp_eja.php", Handler.push_group),
    ("POST", "/push_joinG.php", Handler.push_join),
    ("POST", "/erreur", Handler.error_report),
    ("GET", "/sms", Handler.sms),
    ("GET", "/pushes", Handler.pushes),
]

if __name__ == "__main__":
    parser = argparse.ArgumentParser(description="Stand-in for the app's REST backend.")
    parser.add_argument("--port", type=int, default=int(os.environ.get("BACKEND_PORT", 8080)))
    parser.add_argument("--base-url", help="URL the replies point at (default http://127.0.0.1:<port>/)")
    parser.add_argument("--state-dir", default=os.path.normpath(os.path.join(HERE, "../../hosts/run/backend")))
    parser.add_argument("--pidfile")
    parser.add_argument("--xmpp", default="127.0.0.1:5222", help="Prosody's c2s address")
    parser.add_argument("--xmpp-cert", help="check Prosody's certificate against this file (default: no check)")
    ARGS = parser.parse_args()
    ARGS.base_url = (ARGS.base_url or "http://127.0.0.1:%d/" % ARGS.port).rstrip("/") + "/"
    host, _, port = ARGS.xmpp.rpartition(":")
    ARGS.xmpp = (host, int(port))
    UPLOADS = os.path.join(ARGS.state_dir, "uploads")
    os.makedirs(UPLOADS, exist_ok=True)
    STATE_FILE = os.path.join(ARGS.state_dir, "state.json")
    STATE = {"codes": {}, "accounts": {}, "devices": {}, "groups": {}, "pushes": {}}
    if os.path.exists(STATE_FILE):
        with open(STATE_FILE) as f:
            STATE.update(json.load(f))
    with open(os.path.join(HERE, "seed.json")) as f:
        SEED = json.load(f)
    IMAGES = {r[k] for r in SEED["rooms"] for k in ("image", "image_background")}
    IMAGES |= {c[k] for c in SEED["categories"] for k in ("icone", "image")}
    IMAGES |= {s for c in SEED["categories"] for s in c["stickers"]}
    IMAGES |= set(SEED.get("images", []))
    server = ThreadingHTTPServer(("127.0.0.1", ARGS.port), Handler)
    if ARGS.pidfile:
        with open(ARGS.pidfile, "w") as f:
            f.write("%d\n" % os.getpid())
    print("Backend stand-in on 127.0.0.1:%d, base URL %s" % (ARGS.port, ARGS.base_url), flush=True)
    server.serve_forever()
