#!/usr/bin/env python3
"""Rebuilds the app's generated data files from the sources beside this script.

Sources: btenglish.sql, dict.sql, EverydayTalk/ (the bundled book: bting.sql, mode.json) and,
for the stand-in server's books, stubs/data/Android/english/<bundle>/Contents/Resources/bting.sql.
Made: res/raw/btenglish.db, dict.db, done.wav, err.wav; assets/Speech.zip, TitlePageImage.zip;
each server book's bting.db and lesson audio; the server's title and daily-English images.
A lesson's audio is silence as long as its last end_time with a short tone where each line
starts. Run: python3 src/main/data/make.py
"""
import math
import os
import sqlite3
import struct
import tempfile
import zipfile
import zlib

DATA = os.path.dirname(os.path.abspath(__file__))
ROOT = os.path.normpath(os.path.join(DATA, "..", "..", ".."))
RAW = os.path.join(ROOT, "src", "main", "res", "raw")
ASSETS = os.path.join(ROOT, "src", "main", "assets")
STUB = os.path.join(ROOT, "stubs", "data")
SERVER_BOOKS = os.path.join(STUB, "Android", "english")

BUNDLED = "EverydayTalk"
RATE = 8000
# title pictures (resource_pic) and daily-English pictures, one colour each
BOOK_COLOURS = {"book1001.png": (42, 157, 143), "book1002.png": (244, 162, 97),
	"book1003.png": (69, 90, 156)}
DAILY_COLOURS = [(233, 196, 106), (138, 201, 38), (25, 130, 196), (255, 89, 94),
	(106, 76, 147)]


def make_db(sql_file, db_file):
	if os.path.exists(db_file):
		os.remove(db_file)
	with open(sql_file, encoding="utf-8") as f:
		sql = f.read()
	con = sqlite3.connect(db_file)
	con.execute("PRAGMA page_size = 1024")
	con.executescript("BEGIN;\n" + sql + "\nCOMMIT;")
	con.close()


def write_wav(path, samples):
	data = bytes(samples)
	with open(path, "wb") as f:
		f.write(b"RIFF" + struct.pack("<I", 36 + len(data)) + b"WAVE")
		f.write(b"fmt " + struct.pack("<IHHIIHH", 16, 1, 1, RATE, RATE, 1, 8))
		f.write(b"data" + struct.pack("<I", len(data)) + data)


def tone(samples, start, seconds, freq):
	for i in range(int(seconds * RATE)):
		if start + i < len(samples):
			samples[start + i] = 128 + int(50 * math.sin(2 * math.pi * freq * i / RATE))


def seconds(lrc_time):
	# "[mm:ss.xx]"
	m, s = lrc_time.strip("[]").split(":")
	return int(m) * 60 + float(s)


def make_lesson_audio(db_file, folder):
	"""One WAV per file_name of bt_playinfo: tone 660 Hz at a title, 440 Hz at a sentence."""
	con = sqlite3.connect(db_file)
	rows = con.execute("SELECT file_name, start_time, end_time, is_title FROM bt_playinfo"
		" ORDER BY content_id").fetchall()
	con.close()
	files = {}
	for name, start, end, is_title in rows:
		files.setdefault(name, []).append((seconds(start), seconds(end), is_title))
	for name, lines in files.items():
		samples = bytearray([128]) * int(round(max(e for s, e, t in lines) * RATE))
		for start, end, is_title in lines:
			tone(samples, int(start * RATE), 0.25, 660 if is_title else 440)
		write_wav(os.path.join(folder, name), samples)
	return sorted(files)


def write_png(path, width, height, rgb):
	def chunk(kind, body):
		return (struct.pack(">I", len(body)) + kind + body
			+ struct.pack(">I", zlib.crc32(kind + body) & 0xffffffff))
	row = b"\x00" + bytes(rgb) * width
	with open(path, "wb") as f:
		f.write(b"\x89PNG\r\n\x1a\n")
		f.write(chunk(b"IHDR", struct.pack(">IIBBBBB", width, height, 8, 2, 0, 0, 0)))
		f.write(chunk(b"IDAT", zlib.compress(row * height, 9)))
		f.write(chunk(b"IEND", b""))


def write_zip(zip_file, base, top):
	"""Zips the folder base/top with entries top/..., folders included, fixed dates."""
	if os.path.exists(zip_file):
		os.remove(zip_file)
	with zipfile.ZipFile(zip_file, "w") as z:
		for folder, dirs, files in os.walk(os.path.join(base, top)):
			dirs.sort()
			rel = os.path.relpath(folder, base).replace(os.sep, "/") + "/"
			info = zipfile.ZipInfo(rel, (2024, 1, 1, 0, 0, 0))
			info.external_attr = (0o40755 << 16) | 0x10
			z.writestr(info, b"")
			for name in sorted(files):
				info = zipfile.ZipInfo(rel + name, (2024, 1, 1, 0, 0, 0))
				info.external_attr = 0o100644 << 16
				info.compress_type = zipfile.ZIP_DEFLATED
				with open(os.path.join(folder, name), "rb") as f:
					z.writestr(info, f.read())


def main():
	os.makedirs(RAW, exist_ok=True)
	make_db(os.path.join(DATA, "btenglish.sql"), os.path.join(RAW, "btenglish.db"))
	make_db(os.path.join(DATA, "dict.sql"), os.path.join(RAW, "dict.db"))
	for name, freq in (("done.wav", 880), ("err.wav", 220)):
		samples = bytearray([128]) * int(0.2 * RATE)
		tone(samples, 0, 0.2, freq)
		write_wav(os.path.join(RAW, name), samples)

	with tempfile.TemporaryDirectory() as tmp:
		book = os.path.join(tmp, "Speech", BUNDLED, "Contents", "Resources")
		os.makedirs(book)
		make_db(os.path.join(DATA, BUNDLED, "bting.sql"), os.path.join(book, "bting.db"))
		with open(os.path.join(DATA, BUNDLED, "mode.json"), "rb") as f:
			mode = f.read()
		with open(os.path.join(book, "mode.json"), "wb") as f:
			f.write(mode)
		make_lesson_audio(os.path.join(book, "bting.db"), book)
		write_zip(os.path.join(ASSETS, "Speech.zip"), tmp, "Speech")

		os.makedirs(os.path.join(tmp, "TitlePageImage"))
		write_png(os.path.join(tmp, "TitlePageImage", "book1001.png"), 48, 64,
			BOOK_COLOURS["book1001.png"])
		write_zip(os.path.join(ASSETS, "TitlePageImage.zip"), tmp, "TitlePageImage")

	for bundle in sorted(os.listdir(SERVER_BOOKS)):
		book = os.path.join(SERVER_BOOKS, bundle, "Contents", "Resources")
		make_db(os.path.join(book, "bting.sql"), os.path.join(book, "bting.db"))
		make_lesson_audio(os.path.join(book, "bting.db"), book)

	images = os.path.join(STUB, "books", "images")
	os.makedirs(images, exist_ok=True)
	for name, rgb in BOOK_COLOURS.items():
		write_png(os.path.join(images, name), 48, 64, rgb)
	images = os.path.join(STUB, "weibo", "images")
	os.makedirs(images, exist_ok=True)
	for i, rgb in enumerate(DAILY_COLOURS):
		write_png(os.path.join(images, "daily%d.png" % (i + 1)), 96, 48, rgb)


if __name__ == "__main__":
	main()
