#!/usr/bin/env python3
"""Writes the placeholder art (48x48 PNGs, one solid shape each) into src/main/res/drawable
and the two short answer tones into src/main/res/raw. On = a saturated colour, off = grey.
A button's art carries a word for what it does, drawn with the machine's cairo (libcairo2,
through ctypes) in DejaVu Sans Condensed Bold; the machine has no Korean font, so the words
are English. Otherwise Python 3 standard library only."""
import ctypes, ctypes.util, math, os, struct, wave, zlib

RES = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'res')
S = 48
GREY, WHITE = '9e9e9e', 'ffffff'

ART = {  # name: (shape, colour[, word])
    # ids pinned in values/public.xml
    'btn_right_off': ('right', GREY, 'Next'), 'btn_left_off': ('left', GREY, 'Prev'),
    'btn_loop_on': ('circle', 'ff6f00', 'Loop'), 'btn_loop_off': ('circle', GREY, 'Loop'),
    'btn_bookmark_on': ('rect', 'ffb300', 'Mark'), 'btn_bookmark_off': ('rect', GREY, 'Mark'),
    'btn_au_on': ('circle', '2e7d32', 'AU'), 'btn_au_off': ('circle', GREY, 'AU'),
    'btn_uk_on': ('circle', 'c62828', 'UK'), 'btn_uk_off': ('circle', GREY, 'UK'),
    'btn_us_on': ('circle', '1565c0', 'US'), 'btn_us_off': ('circle', GREY, 'US'),
    'ic_day_basic': ('circle', '203b69'), 'ic_day_middle': ('circle', 'b34f73'),
    'ic_day_final': ('circle', '573075'),
    # other art
    'btn_dialog_left': ('left', '1565c0', 'Prev'), 'btn_dialog_right': ('right', '1565c0', 'Next'),
    'btn_play_on': ('right', '2e7d32', 'Play'), 'btn_play_off': ('right', GREY, 'Play'),
    'btn_check_on': ('circle', '43a047'), 'btn_check_off': ('circle', 'd0d0d0'),
    'btn_download_on': ('rect', 'e53935', 'Delete'), 'btn_download_off': ('rect', GREY, 'Get'),
    'btn_autoplay_on': ('circle', 'ff6f00', 'Auto'), 'btn_autoplay_off': ('circle', GREY, 'Auto'),
    'btn_speaker_on': ('circle', 'ff6f00', 'Listen'), 'btn_speaker_off': ('circle', GREY, 'Listen'),
    'ic_correct': ('circle', '2e7d32'), 'ic_wrong': ('rect', 'c62828'),
    'btn_back': ('left', WHITE, 'Back'), 'btn_setting': ('circle', WHITE, 'Setup'),
    'btn_close': ('rect', '616161', 'Close'),
    'btn_sound': ('circle', '1565c0', 'Again'), 'btn_flip': ('circle', '00897b', 'Flip'),
    'btn_all': ('circle', '43a047', 'All'), 'btn_cancel': ('rect', GREY, 'Clear'),
    'btn_delete': ('rect', 'e53935', 'Delete'),
    'btn_study': ('right', '1565c0', 'Study'), 'btn_test': ('rect', '6a1b9a', 'Test'),
    'img_logo': ('rect', '2e5aac'), 'img_homepage': ('rect', '00897b', 'Home'),
    'img_noti_permission': ('circle', 'ffb300'), 'img_hide': ('fill', 'cfd8dc'),
    'ic_label_ex': ('rect', 'd93a37'), 'ic_label_pre': ('rect', '554740'), 'ic_label_ref': ('rect', '2a4140'),
}


def inside(shape, x, y):
    cx = cy = (S - 1) / 2
    r = math.hypot(x - cx, y - cy)
    if shape == 'circle':
        return r <= 20
    if shape == 'fill':
        return True
    if shape == 'rect':  # rounded rectangle, corner radius 8
        dx, dy = max(0, abs(x - cx) - 12), max(0, abs(y - cy) - 12)
        return abs(x - cx) <= 20 and abs(y - cy) <= 20 and math.hypot(dx, dy) <= 8
    if shape in ('left', 'right'):  # a box with an arrow head pointing left or right
        t = (x - 3) if shape == 'right' else (S - 1 - 3 - x)
        return 0 <= t <= 42 and abs(y - cy) <= 14 * min(1, (42 - t) / 11)


def png(shape, colour):
    rgb = bytes.fromhex(colour)
    rows = b''.join(b'\0' + b''.join(rgb + (b'\xff' if inside(shape, x, y) else b'\0')
                                     for x in range(S)) for y in range(S))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', S, S, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))


CAIRO = ctypes.CDLL(ctypes.util.find_library('cairo') or 'libcairo.so.2')
for f in ('cairo_image_surface_create_from_png', 'cairo_create'):
    getattr(CAIRO, f).restype = ctypes.c_void_p
ROOM = {'circle': (24, 36), 'rect': (24, 38), 'right': (18.5, 29), 'left': (S - 19.5, 29)}  # centre x, width


def luminance(colour):
    c = [v / 255 for v in bytes.fromhex(colour)]
    c = [v / 12.92 if v <= 0.03928 else ((v + 0.055) / 1.055) ** 2.4 for v in c]
    return 0.2126 * c[0] + 0.7152 * c[1] + 0.0722 * c[2]


def label(path, shape, colour, word):
    """Writes word on the shape in the PNG at path: the largest size up to 13 px that fits, white on
    a dark colour, black on a light one."""
    surface = ctypes.c_void_p(CAIRO.cairo_image_surface_create_from_png(path.encode()))
    cr = ctypes.c_void_p(CAIRO.cairo_create(surface))
    CAIRO.cairo_select_font_face(cr, b'DejaVu Sans Condensed', 0, 1)
    ext, cap, size = (ctypes.c_double * 6)(), (ctypes.c_double * 6)(), 13.0
    centre, room = ROOM[shape]
    while True:
        CAIRO.cairo_set_font_size(cr, ctypes.c_double(size))
        CAIRO.cairo_text_extents(cr, word.encode(), ext)
        if ext[2] <= room:
            break
        size -= 0.5
    CAIRO.cairo_text_extents(cr, b'X', cap)  # centre the capitals, whatever hangs below
    ink = 1.0 if luminance(colour) <= 0.3 else 0.0
    CAIRO.cairo_set_source_rgb(cr, *[ctypes.c_double(ink)] * 3)
    CAIRO.cairo_move_to(cr, ctypes.c_double(round(centre - ext[0] - ext[2] / 2)),
                        ctypes.c_double(round((S - 1) / 2 + cap[3] / 2)))
    CAIRO.cairo_show_text(cr, word.encode())
    CAIRO.cairo_surface_write_to_png(surface, path.encode())
    CAIRO.cairo_destroy(cr)
    CAIRO.cairo_surface_destroy(surface)


def tone(path, hz, rate=22050, secs=0.2):
    with wave.open(path, 'wb') as w:
        w.setnchannels(1), w.setsampwidth(2), w.setframerate(rate)
        n = int(rate * secs)
        w.writeframes(b''.join(struct.pack('<h', int(12000 * math.sin(2 * math.pi * hz * i / rate)
                                                     * (1 - i / n))) for i in range(n)))


os.makedirs(os.path.join(RES, 'drawable'), exist_ok=True)
os.makedirs(os.path.join(RES, 'raw'), exist_ok=True)
for name, (shape, colour, *word) in ART.items():
    path = os.path.join(RES, 'drawable', name + '.png')
    with open(path, 'wb') as f:
        f.write(png(shape, colour))
    if word:
        label(path, shape, colour, word[0])
tone(os.path.join(RES, 'raw', 'correct.wav'), 880)
tone(os.path.join(RES, 'raw', 'incorrect.wav'), 220)
