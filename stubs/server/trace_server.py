#!/usr/bin/env python3
"""Stand-in for the product-trace HTTP server the Android app talks to.

The real server can't be reached, so this one answers the same urls from
small JSON files in DATA_DIR. It rereads them on every request, so you can
edit them while it runs. Standard library only.

    python3 trace_server.py PORT [DATA_DIR] [--apk FILE]

Endpoints (all under /fm/; GET and POST are treated the same and the query
is read from the url):
  appVersionManager/checkUpdate?genre=&type=&language=L
        JSON {"version", "update", "content"}, all strings; content is
        URL-encoded. Notes in language L, falling back to "en".
  appVersionManager/update?genre=&type=
        the APK file named by --apk (wins) or by version.json "apk"; 404 if neither exists
  InfoManager/getPageDataApp?page=N
        JSON array [{id, title, remark, thumbnailUrl}], PAGE_SIZE per page;
        with no page parameter: HTML page listing all news with links
  InfoManager/getInfoNewWinById?id=N    HTML article page; 404 if the id is unknown
  picture/<file>                        PNG from DATA_DIR/pictures; 404 if missing
  customerScanCode/queryByI18N?code=C&language=L
        JSON {"status": 0-3, "url", "parameters"}; unknown code: status 4, "", ""
  product?code=C&language=L             HTML page with the trace facts; 404 if unknown
  jsp/app/<name>.jsp                    complaint, scanHelp, aboutEs and their _en pages
Anything else: 404.

Data files in DATA_DIR:
  version.json   {"version": int|null, "update": "0"|"1",
                  "content": {lang: text}, "apk": optional path relative to DATA_DIR}
  news.json      [{"id", "title", "remark", "body", "picture"(optional)}]
  products.json  {code: {"status": 0-3, "zh": {facts}, "en": {facts}}}
  pages.json     {page name: {"title", "text"}}
  pictures/*.png
"""
import argparse
import html
import json
import os
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, unquote, urlsplit

PAGE_SIZE = 5
FALLBACK_LANG = "en"
JSP_PAGES = ("complaint", "complaint_en", "scanHelp", "scanHelp_en", "aboutEs", "aboutEs_en")
LABELS = {
    "zh": {"name": "产品名称", "producer": "生产企业", "origin": "产地",
           "production_date": "生产日期", "batch": "批次", "inspection": "检测结果"},
    "en": {"name": "Product", "producer": "Producer", "origin": "Origin",
           "production_date": "Production date", "batch": "Batch", "inspection": "Inspection"},
}

DATA_DIR = APK_OVERRIDE = None  # set by main()


def load(name):
    with open(os.path.join(DATA_DIR, name), encoding="utf-8") as f:
        return json.load(f)


def pick_lang(by_lang, lang):
    """(language, entry) for lang, else FALLBACK_LANG, else the first there is."""
    for key in [lang, FALLBACK_LANG] + list(by_lang or {}):
        if key in (by_lang or {}):
            return key, by_lang[key]
    return FALLBACK_LANG, None


def page_html(title, body_html, lang="zh"):
    return ('<!DOCTYPE html>\n<html lang="%s"><head><meta charset="utf-8">'
            '<meta name="viewport" content="width=device-width, initial-scale=1">'
            '<title>%s</title></head>\n<body>\n<h1>%s</h1>\n%s\n</body></html>\n'
            % (lang, html.escape(title), html.escape(title), body_html))


def paragraphs(text):
    return "\n".join("<p>%s</p>" % html.escape(p.strip()).replace("\n", "<br>")
                     for p in (text or "").split("\n\n") if p.strip())


class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def do_POST(self):
        self.rfile.read(int(self.headers.get("Content-Length") or 0))  # the app sends none
        self.do_GET()

    def do_GET(self):
        url = urlsplit(self.path)
        self.query = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        self.base = "http://%s/fm/" % (self.headers.get("Host") or "127.0.0.1:%d" % self.server.server_port)
        if not url.path.startswith("/fm/"):
            return self.not_found()
        path = url.path[len("/fm/"):]
        routes = {
            "appVersionManager/checkUpdate": self.check_update,
            "appVersionManager/update": self.apk,
            "InfoManager/getPageDataApp": self.news_page,
            "InfoManager/getInfoNewWinById": self.article,
            "customerScanCode/queryByI18N": self.query_code,
            "product": self.product,
        }
        try:
            if path in routes:
                return routes[path]()
            if path.startswith("picture/"):
                return self.picture(unquote(path[len("picture/"):]))
            if path.startswith("jsp/app/") and path.endswith(".jsp"):
                return self.jsp(path[len("jsp/app/"):-len(".jsp")])
            return self.not_found()
        except (OSError, ValueError, KeyError, TypeError) as e:  # unreadable or broken data file
            self.send(500, "text/plain;charset=utf-8", ("data error: %s\n" % e).encode("utf-8"))

    # --- responses ---
    def send(self, code, ctype, body):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def send_json(self, obj):
        self.send(200, "application/json;charset=utf-8", json.dumps(obj, ensure_ascii=False).encode("utf-8"))

    def send_html(self, text, code=200):
        self.send(code, "text/html;charset=utf-8", text.encode("utf-8"))

    def not_found(self, what="Not found"):
        self.send_html(page_html("404", "<p>%s</p>" % html.escape(what), "en"), 404)

    # --- endpoints ---
    def check_update(self):
        data = load("version.json")
        version = data.get("version")
        if isinstance(version, list):
            version = max(version) if version else None
        _, notes = pick_lang(data.get("content"), self.query.get("language", ""))
        self.send_json({
            "version": "null" if version is None else str(version),
            "update": "1" if str(data.get("update", "0")) == "1" else "0",
            "content": quote(notes or ""),
        })

    def apk(self):
        name = load("version.json").get("apk")
        found = [p for p in (APK_OVERRIDE, name and os.path.join(DATA_DIR, name)) if p and os.path.isfile(p)]
        if not found:
            return self.not_found("No APK available")
        path = found[0]
        with open(path, "rb") as f:
            self.send(200, "application/vnd.android.package-archive", f.read())

    def news_page(self):
        news = load("news.json")
        if "page" not in self.query:
            items = "\n".join('<li><a href="%sInfoManager/getInfoNewWinById?id=%d">%s</a></li>'
                              % (self.base, n["id"], html.escape(n["title"])) for n in news)
            return self.send_html(page_html("资讯 News", "<ul>\n%s\n</ul>" % items))
        page = int(self.query["page"]) if self.query["page"].isdecimal() else 0
        chunk = news[(page - 1) * PAGE_SIZE:page * PAGE_SIZE] if page >= 1 else []
        self.send_json([{
            "id": int(n["id"]), "title": n.get("title", ""), "remark": n.get("remark", ""),
            "thumbnailUrl": self.base + "picture/" + quote(n["picture"]) if n.get("picture") else "",
        } for n in chunk])

    def article(self):
        wanted = self.query.get("id", "")
        for n in load("news.json"):
            if str(n["id"]) == wanted:
                return self.send_html(page_html(n["title"], paragraphs(n.get("body"))))
        self.not_found("No such article")

    def picture(self, name):
        path = os.path.join(DATA_DIR, "pictures", name)
        if name != os.path.basename(name) or not os.path.isfile(path):
            return self.not_found("No such picture")
        with open(path, "rb") as f:
            self.send(200, "image/png", f.read())

    def query_code(self):
        code, lang = self.query.get("code", ""), self.query.get("language", "")
        product = load("products.json").get(code)
        if product is None:
            return self.send_json({"status": 4, "url": "", "parameters": ""})
        self.send_json({"status": int(product["status"]), "url": self.base + "product",
                        "parameters": "code=%s&language=%s" % (quote(code, safe=""), quote(lang, safe=""))})

    def product(self):
        code = self.query.get("code", "")
        product = load("products.json").get(code)
        if product is None:
            return self.not_found("Unknown code")
        lang, facts = pick_lang({k: v for k, v in product.items() if isinstance(v, dict)},
                                self.query.get("language", ""))
        labels = LABELS.get(lang, {})
        rows = "\n".join("<tr><th>%s</th><td>%s</td></tr>" % (html.escape(labels.get(k, k)), html.escape(str(v)))
                         for k, v in (facts or {}).items())
        body = ("<p>%s: %s</p>\n<table>\n%s\n</table>\n"
                "<p><button onclick=\"window.JSToBrowser.invoke('home')\">Home</button></p>"
                % ("溯源码" if lang == "zh" else "Code", html.escape(code), rows))
        self.send_html(page_html((facts or {}).get("name", code), body, lang))

    def jsp(self, name):
        page = load("pages.json").get(name) if name in JSP_PAGES else None
        if page is None:
            return self.not_found("No such page")
        lang = "en" if name.endswith("_en") else "zh"
        self.send_html(page_html(page["title"], paragraphs(page["text"]), lang))


def main():
    global DATA_DIR, APK_OVERRIDE
    parser = argparse.ArgumentParser(description="Stand-in product-trace server.")
    parser.add_argument("port", type=int)
    parser.add_argument("data_dir", nargs="?", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "data"))
    parser.add_argument("--apk", help="APK file served by appVersionManager/update (wins over version.json)")
    args = parser.parse_args()
    DATA_DIR = os.path.abspath(args.data_dir)
    APK_OVERRIDE = os.path.abspath(args.apk) if args.apk else None
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("trace server on http://127.0.0.1:%d/fm/" % server.server_port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        server.server_close()


if __name__ == "__main__":
    main()
