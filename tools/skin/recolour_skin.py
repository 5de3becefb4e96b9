#!/usr/bin/env python3
"""Writes a recoloured copy of the built-in skin package: make_default_skin.py run as it is, with other fill colours
(keyboard background, key, pressed key, function key, bar background) and another output file.
Run from the project root: python3 tools/skin/recolour_skin.py OUT.qis BACKGROUND KEY PRESSED FUNCTION BAR  (RRGGBB)
"""
import os, sys

out, *colours = sys.argv[1:]
src = open(os.path.join(os.path.dirname(__file__), "make_default_skin.py"), encoding="utf-8").read()
for old, new in zip(["D5D8DC", "FFFFFF", "3B6EA8", "AEB4BC", "F2F3F5"], colours):
    assert "fill(0xFF%s)" % old in src, old
    src = src.replace("fill(0xFF%s)" % old, "fill(0xFF%s)" % new)
old_preview = "(0xD5, 0xD8, 0xDC)"
assert old_preview in src and '"assets/skins/default.qis"' in src
src = src.replace(old_preview, repr(tuple(bytes.fromhex(colours[0])))).replace('"assets/skins/default.qis"', repr(out))
exec(compile(src, "make_default_skin.py", "exec"))
