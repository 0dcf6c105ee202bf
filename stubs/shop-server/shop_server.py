#!/usr/bin/env python3
"""Stand-in of the shop's server, for running dpos-local on this machine.

It replaces the real shop's server, which cannot be had here. It serves each shop's data from
DATA/<shop>/{ShopSku,ShopSkuBarcode,SkuFavCategory,SkuFavorite}.csv (first line the column
names) and keeps every uploaded bill as DATA/<shop>/<sales|saleReturns>/<id>.json.

    python3 stubs/shop-server/shop_server.py --port 8180 --data stubs/shop-server/data
"""
import argparse
import json
import os
import re
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

FILES = {"ShopSku": "ShopSku", "shopSkuBarcode": "ShopSkuBarcode",
         "SkuFavCategory": "SkuFavCategory", "SkuFavorite": "SkuFavorite"}
UPLOADS = {"uplodSale": "sales", "uploadSaleReturn": "saleReturns"}


class Handler(BaseHTTPRequestHandler):
    data = "."
    jobs = {}

    def reply(self, status, body, content_type="application/json;charset=utf-8"):
        payload = body if isinstance(body, bytes) else json.dumps(body, ensure_ascii=False).encode()
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)

    def shop_dir(self, shop):
        return os.path.join(self.data, os.path.basename(shop))

    def do_GET(self):
        url = urlparse(self.path)
        m = re.fullmatch(r"/s/([^/]+)/dposlocal/exportData", url.path)
        if m:
            shop = m.group(1)
            if not os.path.isfile(os.path.join(self.shop_dir(shop), "ShopSku.csv")):
                return self.reply(200, {"success": False, "message": ["门店%s没有数据" % shop]})
            job = "export-" + uuid.uuid4().hex
            self.jobs[job] = shop
            return self.reply(200, {"success": True, "data": job, "message": []})
        m = re.fullmatch(r"/s/([^/]+)/job/query/progress", url.path)
        if m:
            shop, job = m.group(1), parse_qs(url.query).get("name", [""])[0]
            if self.jobs.get(job) != shop:
                return self.reply(200, {"success": False, "message": ["任务%s不存在" % job]})
            base = "http://%s/s/%s/files/" % (self.headers["Host"], shop)
            result = {key: base + name + ".csv" for key, name in FILES.items()}
            return self.reply(200, {"success": True, "message": [],
                                    "data": {"finished": True, "success": True, "result": result}})
        m = re.fullmatch(r"/s/([^/]+)/files/(\w+)\.csv", url.path)
        if m and m.group(2) in FILES.values():
            path = os.path.join(self.shop_dir(m.group(1)), m.group(2) + ".csv")
            if os.path.isfile(path):
                with open(path, "rb") as f:
                    return self.reply(200, f.read(), "text/csv;charset=utf-8")
        self.reply(404, {"success": False, "message": ["not found"]})

    def do_POST(self):
        m = re.fullmatch(r"/s/([^/]+)/dposlocal/(\w+)", urlparse(self.path).path)
        if not m or m.group(2) not in UPLOADS:
            return self.reply(404, {"success": False, "message": ["not found"]})
        bill = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))))
        folder = os.path.join(self.shop_dir(m.group(1)), UPLOADS[m.group(2)])
        os.makedirs(folder, exist_ok=True)
        with open(os.path.join(folder, os.path.basename(bill["id"]) + ".json"), "w") as f:
            json.dump(bill, f, ensure_ascii=False)
        self.reply(200, {"success": True, "message": []})


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8180)
    parser.add_argument("--data", default=os.path.join(os.path.dirname(__file__), "data"))
    args = parser.parse_args()
    Handler.data = args.data
    server = ThreadingHTTPServer(("127.0.0.1", args.port), Handler)
    print("shop server stand-in on port %d, data in %s" % (server.server_port, args.data), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
