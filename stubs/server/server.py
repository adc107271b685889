#!/usr/bin/env python3
"""Stand-in for the app's API server (Python 3 standard library only).

It answers every endpoint the app calls (services/api/UkeApiInterface.kt, AuthenticationInterface.kt)
with the JSON shapes the app's code reads:
  POST signUp               form        -> {"token": "..."}
  POST syncContent          form        -> {"body": {"result": {"lastModified": "...", "songs": [...]}}}
                                           only the songs of content/songs.json changed since the
                                           form field lastModified (ISO-8601; empty or absent = all
                                           active songs)
  GET  songs/{id}/{type}                -> the song's json / midi / mxl file from content/
  POST checkMinimumVersion  form        -> {"body": {"minimumVersion": "...", "supported": true|false}}
  POST receiptValidation    multipart   -> {"body": {"valid-subscription": false, "expiry-date": 0}}
                                           (as a billing service it never accepts a receipt)
  POST uploadAudioFile, uploadSongView, uploadPracticeChunk, uploadTuningSession   multipart
                                        -> {"body": {"result": "..."}}; each upload (fields and
                                           file) is kept under uploads/<endpoint>/<n>-<time>/
The song files are made by make_content.py.

Start: python3 stubs/server/server.py   (listens on 127.0.0.1:8723; env STUB_SERVER_PORT overrides)
"""
import email.parser
import email.policy
import itertools
import json
import os
import re
import secrets
import threading
import time
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
CONTENT = os.path.join(HERE, "content")
UPLOADS = os.path.join(HERE, "uploads")
PORT = int(os.environ.get("STUB_SERVER_PORT", "8723"))

MINIMUM_VERSION = "0.1"
FILE_KEYS = {"json": "jsonFileName", "midi": "midiFileName", "mxl": "mxlFileName"}
MIME_TYPES = {"json": "application/json", "midi": "audio/midi",
              "mxl": "application/vnd.recordare.musicxml"}
UPLOAD_ENDPOINTS = ("uploadAudioFile", "uploadSongView", "uploadPracticeChunk", "uploadTuningSession")

upload_counter = itertools.count(1)
upload_lock = threading.Lock()


def load_songs():
    # Read on every request, so edits to songs.json show up without a restart.
    with open(os.path.join(CONTENT, "songs.json"), encoding="utf-8") as f:
        return json.load(f)["songs"]


def parse_date(text):
    """ISO-8601 date as an aware datetime (UTC when no zone is given), or None."""
    try:
        date = datetime.fromisoformat(text.strip().replace("Z", "+00:00"))
    except (ValueError, AttributeError):
        return None
    return date if date.tzinfo else date.replace(tzinfo=timezone.utc)


def version_tuple(version):
    return tuple(int(n) for n in re.findall(r"\d+", version))


class Handler(BaseHTTPRequestHandler):
    server_version = "UkeStubServer/1"

    def log_message(self, format, *args):
        print("%s %s" % (time.strftime("%H:%M:%S"), format % args), flush=True)

    def log_request(self, code="-", size="-"):
        pass  # one line per request is printed by reply()

    # ---------- plumbing ----------

    def reply(self, status, payload, content_type="application/json", note=""):
        data = payload if isinstance(payload, bytes) else json.dumps(payload).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)
        self.log_message("%s %s -> %d%s", self.command, self.path.split("?")[0], status,
                         " (%s)" % note if note else "")

    def read_body(self):
        length = int(self.headers.get("Content-Length") or 0)
        return self.rfile.read(length) if length else b""

    def form_fields(self):
        """Fields of a form-urlencoded or multipart body, and the files of a multipart one."""
        body = self.read_body()
        content_type = self.headers.get("Content-Type", "")
        if content_type.startswith("multipart/"):
            message = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(
                b"Content-Type: " + content_type.encode("latin-1") + b"\r\n\r\n" + body)
            fields, files = {}, []
            for part in message.iter_parts():
                name = part.get_param("name", header="content-disposition")
                payload = part.get_payload(decode=True) or b""
                if part.get_filename() is not None:
                    files.append((name, part.get_filename(), payload))
                else:
                    fields[name] = payload.decode("utf-8", "replace")
            return fields, files
        query = parse_qs(body.decode("utf-8"), keep_blank_values=True)
        return {key: values[-1] for key, values in query.items()}, []

    # ---------- routes ----------

    def do_GET(self):
        parts = [unquote(p) for p in urlsplit(self.path).path.strip("/").split("/")]
        if len(parts) == 3 and parts[0] == "songs":
            return self.song_file(parts[1], parts[2])
        self.reply(404, {"error": "not found"})

    def do_POST(self):
        endpoint = urlsplit(self.path).path.strip("/")
        routes = {
            "signUp": self.sign_up,
            "syncContent": self.sync_content,
            "checkMinimumVersion": self.check_minimum_version,
            "receiptValidation": self.receipt_validation,
        }
        if endpoint in routes:
            return routes[endpoint]()
        if endpoint in UPLOAD_ENDPOINTS:
            return self.upload(endpoint)
        self.read_body()
        self.reply(404, {"error": "not found"})

    def sign_up(self):
        fields, _ = self.form_fields()
        token = secrets.token_hex(16)
        self.reply(200, {"token": token},
                   note="%s user %s" % (fields.get("authProvider"), fields.get("userID")))

    def sync_content(self):
        fields, _ = self.form_fields()
        since_text = fields.get("lastModified", "")
        since = parse_date(since_text) if since_text else None
        if since_text and since is None:
            print("  lastModified %r is not an ISO-8601 date: sending every song" % since_text, flush=True)
        songs = load_songs()
        if since is None:
            changed = [s for s in songs if s.get("isActive", 1) == 1]
        else:
            changed = [s for s in songs if parse_date(s["lastModified"]) > since]
        newest = max((s["lastModified"] for s in songs), key=parse_date, default="")
        if since is not None and (not newest or parse_date(newest) < since):
            newest = since_text
        result = {
            "lastModified": newest,
            "songs": [{k: v for k, v in s.items() if k != "lastModified"} for s in changed],
        }
        self.reply(200, {"body": {"result": result}},
                   note="since %s: %d song(s)" % (since_text or "the start", len(changed)))

    def song_file(self, song_id, file_type):
        song = next((s for s in load_songs() if s["songID"] == song_id), None)
        file_name = song.get(FILE_KEYS.get(file_type, "")) if song else None
        path = os.path.join(CONTENT, os.path.basename(file_name)) if file_name else None
        if not path or not os.path.isfile(path):
            return self.reply(404, {"error": "no %s file for song %s" % (file_type, song_id)})
        with open(path, "rb") as f:
            data = f.read()
        self.reply(200, data, MIME_TYPES[file_type], note=file_name)

    def check_minimum_version(self):
        fields, _ = self.form_fields()
        app_version = fields.get("appVersion", "")
        supported = version_tuple(app_version) >= version_tuple(MINIMUM_VERSION)
        self.reply(200, {"body": {"minimumVersion": MINIMUM_VERSION, "supported": supported}},
                   note="app %s" % app_version)

    def receipt_validation(self):
        fields, _ = self.form_fields()
        # A stand-in billing service: no receipt is ever valid, nothing is paid.
        self.reply(200, {"body": {"valid-subscription": False, "expiry-date": 0}},
                   note="subscription %s of user %s: not valid" % (fields.get("subscriptionId"), fields.get("userId")))

    def upload(self, endpoint):
        fields, files = self.form_fields()
        with upload_lock:
            folder = os.path.join(UPLOADS, endpoint, "%04d-%s" % (next(upload_counter), time.strftime("%Y%m%d-%H%M%S")))
            os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, "fields.json"), "w", encoding="utf-8") as f:
            json.dump(fields, f, indent=2)
        for _, file_name, data in files:
            safe_name = re.sub(r"[^A-Za-z0-9._-]", "_", os.path.basename(file_name)) or "file"
            with open(os.path.join(folder, safe_name), "wb") as f:
                f.write(data)
        stored = os.path.relpath(folder, HERE)
        self.reply(200, {"body": {"result": "stored in %s" % stored}},
                   note="%d field(s), %d file(s) -> %s" % (len(fields), len(files), stored))


def main():
    server = ThreadingHTTPServer(("127.0.0.1", PORT), Handler)
    print("Stand-in API server on http://127.0.0.1:%d/ (content: %s)" % (PORT, CONTENT), flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()


if __name__ == "__main__":
    main()
