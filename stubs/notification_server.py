#!/usr/bin/env python3
"""Stand-in for the app's notification server, for runs and tries on this machine.

python3 stubs/notification_server.py PORT [DATA_FILE]

Serves on 127.0.0.1:PORT, from DATA_FILE (default: notifications.json beside this file), a JSON
list of {"created": "yyyy-MM-dd HH:mm:ss", "message": "..."}, newest first:
  get_notif.php?app=&imei=&limit=&page=  {"status": true, "data": [...]}, page N of limit rows
  get_unread_notif.php?app=&imei=        {"status": true, "total": N}, the notifications that
                                          imei has not fetched yet
A request without imei gets {"status": false, "error": "..."}.
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse


def main():
    port = int(sys.argv[1])
    path = sys.argv[2] if len(sys.argv) > 2 else os.path.join(os.path.dirname(__file__), "notifications.json")
    with open(path) as f:
        notifications = sorted(json.load(f), key=lambda n: n["created"], reverse=True)
    fetched = {}  # imei -> indexes of the notifications it has been sent

    class Handler(BaseHTTPRequestHandler):
        def do_GET(self):
            url = urlparse(self.path)
            query = {k: v[0] for k, v in parse_qs(url.query).items()}
            if not url.path.endswith(("/get_notif.php", "/get_unread_notif.php")):
                self.send_error(404)
                return
            imei = query.get("imei")
            seen = fetched.setdefault(imei, set())
            if not imei:
                body = {"status": False, "error": "imei is required"}
            elif url.path.endswith("/get_notif.php"):
                limit, page = int(query.get("limit", 10)), int(query.get("page", 1))
                rows = range((page - 1) * limit, min(page * limit, len(notifications)))
                seen.update(rows)
                body = {"status": True, "data": [notifications[i] for i in rows]}
            else:
                body = {"status": True, "total": len(notifications) - len(seen)}
            data = json.dumps(body).encode()
            self.send_response(200)
            self.send_header("Content-Type", "application/json")
            self.send_header("Content-Length", str(len(data)))
            self.end_headers()
            self.wfile.write(data)

    print(f"notification server on http://127.0.0.1:{port}/ with {len(notifications)} notifications", flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()


if __name__ == "__main__":
    main()
