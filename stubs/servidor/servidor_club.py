#!/usr/bin/env python3
"""Stand-in for the club's server and the control server that finds centres (not the real backend).

    python3 stubs/servidor/servidor_club.py --puerto N --datos FILE

It keeps the centres of FILE (JSON) in memory. Each POST /ServicioX/Metodo with
{"guid", "codCliente", "parametros"} runs the operation a servicio_*.py module registered and
answers {"error", "desError", "resultado"}. GET /Imagen/<id> serves imagenes/<id>.png; other GET
paths serve the pages the modules registered. Only Python's standard library is used.
"""
import argparse
import glob
import importlib
import json
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, parse_qs

CARPETA = os.path.dirname(os.path.abspath(__file__))
sys.path.insert(0, CARPETA)
import comun  # noqa: E402

for modulo in sorted(glob.glob(os.path.join(CARPETA, "servicio_*.py"))):
    importlib.import_module(os.path.basename(modulo)[:-3])


class Manejador(BaseHTTPRequestHandler):
    datos = None
    cerrojo = threading.Lock()

    def direccion(self):
        return "http://" + self.headers.get("Host", "localhost")

    def responder(self, estado, tipo, cuerpo):
        self.send_response(estado)
        self.send_header("Content-Type", tipo)
        self.send_header("Content-Length", str(len(cuerpo)))
        self.end_headers()
        self.wfile.write(cuerpo)

    def do_POST(self):
        partes = urlsplit(self.path).path.strip("/").split("/")
        longitud = int(self.headers.get("Content-Length", 0))
        try:
            peticion = json.loads(self.rfile.read(longitud) or b"{}")
        except ValueError:
            peticion = {}
        peticion["direccion"] = self.direccion()
        funcion = comun.OPERACIONES.get(tuple(partes[-2:]))
        if funcion is None:
            self.responder(404, "application/json", b'{"error": 1, "desError": "Operacion desconocida"}')
            return
        try:
            with self.cerrojo:
                respuesta = {"error": 0, "desError": "", "resultado": funcion(self.datos, peticion)}
        except comun.Error as e:
            respuesta = {"error": e.codigo, "desError": e.texto, "resultado": None}
        except (LookupError, TypeError, ValueError, AttributeError):
            # A parameter missing or of another type than the operation reads.
            respuesta = {"error": comun.ERROR_DESCONOCIDO, "desError": "Petición no válida", "resultado": None}
        self.responder(200, "application/json; charset=utf-8", json.dumps(respuesta).encode("utf-8"))

    def do_GET(self):
        partes = urlsplit(self.path)
        if partes.path.startswith("/Imagen/"):
            nombre = os.path.basename(partes.path) + ".png"
            ruta = os.path.join(CARPETA, "imagenes", nombre)
            if os.path.isfile(ruta):
                with open(ruta, "rb") as f:
                    self.responder(200, "image/png", f.read())
            else:
                self.responder(404, "text/plain", b"")
            return
        funcion = comun.PAGINAS.get(partes.path)
        if funcion is None:
            self.responder(404, "text/plain", b"")
            return
        with self.cerrojo:
            estado, tipo, cuerpo = funcion(self.datos, parse_qs(partes.query), self.direccion())
        self.responder(estado, tipo, cuerpo)

    def log_message(self, formato, *args):
        pass


def main():
    argumentos = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    argumentos.add_argument("--puerto", type=int, required=True)
    argumentos.add_argument("--datos", required=True)
    opciones = argumentos.parse_args()
    with open(opciones.datos, encoding="utf-8") as f:
        Manejador.datos = json.load(f)
    servidor = ThreadingHTTPServer(("localhost", opciones.puerto), Manejador)
    print("servidor_club escuchando en el puerto %d" % opciones.puerto, flush=True)
    servidor.serve_forever()


if __name__ == "__main__":
    main()
