# Backend stand-in: the route table shared by server.py and the route modules in this package
# (each module stands in for part of the app's REST backends).
import re

ROUTES = []  # (method, host or None, compiled path regex, handler)


def route(method, path, host=None):
    """Register handler(req, store) -> (status, json) for METHOD and a path like '/employee/{id}/notification'.
    Give host only when two hosts share a path and must answer differently."""
    parts = re.split(r'\{(\w+)\}', path)
    regex = re.compile('^' + ''.join(re.escape(p) if i % 2 == 0 else f'(?P<{p}>[^/]+)'
                                     for i, p in enumerate(parts)) + '$')

    def register(handler):
        ROUTES.append((method.upper(), host, regex, handler))
        return handler
    return register


def find(method, host, path):
    """(handler, path params) for the request, host-specific routes first; None when nothing matches."""
    for m, h, regex, handler in sorted(ROUTES, key=lambda r: r[1] is None):
        match = regex.match(path)
        if m == method and h in (None, host) and match:
            return handler, match.groupdict()
    return None
