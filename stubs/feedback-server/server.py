#!/usr/bin/env python3
"""Stand-in for the app's feedback receiver, which is not part of these sources.

The feedback dialogs POST a form (feedback_email, feedback_content, feedback_device) to the
`feedback_url` setting, http://localhost:8701/feedback. This server logs the path and the form
fields of each POST and answers 200.

    python3 stubs/feedback-server/server.py [port]
"""
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer
from urllib.parse import parse_qs


class FeedbackHandler(BaseHTTPRequestHandler):
    def do_POST(self):
        length = int(self.headers.get("Content-Length", 0))
        fields = parse_qs(self.rfile.read(length).decode("utf-8"), keep_blank_values=True)
        print("POST " + self.path, flush=True)
        for name, values in fields.items():
            for value in values:
                print("  %s: %s" % (name, value.replace("\n", "\n    ")), flush=True)
        self.send_response(200)
        self.send_header("Content-Length", "0")
        self.end_headers()


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8701
    HTTPServer(("localhost", port), FeedbackHandler).serve_forever()
