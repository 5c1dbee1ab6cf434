#!/usr/bin/env python3
"""Writes the placeholder art (48x48 PNGs, one solid shape each) into src/main/res/drawable
and the two short answer tones into src/main/res/raw. Python 3 standard library only.
On = a saturated colour, off = grey."""
import math, os, struct, wave, zlib

RES = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'res')
S = 48
GREY, WHITE = '9e9e9e', 'ffffff'

ART = {  # name: (shape, colour)
    # ids pinned in values/public.xml
    'btn_right_off': ('right', GREY), 'btn_left_off': ('left', GREY),
    'btn_loop_on': ('ring', 'ff6f00'), 'btn_loop_off': ('ring', GREY),
    'btn_bookmark_on': ('rect', 'ffb300'), 'btn_bookmark_off': ('rect', GREY),
    'btn_au_on': ('circle', '2e7d32'), 'btn_au_off': ('circle', GREY),
    'btn_uk_on': ('circle', 'c62828'), 'btn_uk_off': ('circle', GREY),
    'btn_us_on': ('circle', '1565c0'), 'btn_us_off': ('circle', GREY),
    'ic_day_basic': ('circle', '203b69'), 'ic_day_middle': ('circle', 'b34f73'),
    'ic_day_final': ('circle', '573075'),
    # other art
    'btn_dialog_left': ('left', '1565c0'), 'btn_dialog_right': ('right', '1565c0'),
    'btn_play_on': ('right', '2e7d32'), 'btn_play_off': ('right', GREY),
    'btn_check_on': ('circle', '43a047'), 'btn_check_off': ('circle', 'd0d0d0'),
    'btn_download_on': ('rect', 'e53935'), 'btn_download_off': ('rect', GREY),
    'btn_autoplay_on': ('ring', 'ff6f00'), 'btn_autoplay_off': ('ring', GREY),
    'btn_speaker_on': ('circle', 'ff6f00'), 'btn_speaker_off': ('circle', GREY),
    'ic_correct': ('circle', '2e7d32'), 'ic_wrong': ('rect', 'c62828'),
    'btn_back': ('left', WHITE), 'btn_setting': ('ring', WHITE), 'btn_close': ('rect', '616161'),
    'btn_sound': ('circle', '1565c0'), 'btn_flip': ('ring', '00897b'),
    'btn_all': ('circle', '43a047'), 'btn_cancel': ('rect', GREY), 'btn_delete': ('rect', 'e53935'),
    'btn_study': ('right', '1565c0'), 'btn_test': ('rect', '6a1b9a'),
    'img_logo': ('rect', '2e5aac'), 'img_homepage': ('rect', '00897b'),
    'img_noti_permission': ('circle', 'ffb300'), 'img_hide': ('rect', 'cfd8dc'),
    'ic_label_ex': ('rect', 'd93a37'), 'ic_label_pre': ('rect', '554740'), 'ic_label_ref': ('rect', '2a4140'),
}


def inside(shape, x, y):
    cx = cy = (S - 1) / 2
    r = math.hypot(x - cx, y - cy)
    if shape == 'circle':
        return r <= 20
    if shape == 'ring':
        return 12 <= r <= 20
    if shape == 'rect':  # rounded rectangle, corner radius 8
        dx, dy = max(0, abs(x - cx) - 12), max(0, abs(y - cy) - 12)
        return abs(x - cx) <= 20 and abs(y - cy) <= 20 and math.hypot(dx, dy) <= 8
    if shape in ('left', 'right'):  # arrow head pointing left or right
        t = (x - 6) if shape == 'right' else (S - 1 - 6 - x)
        return 0 <= t <= 36 and abs(y - cy) <= 20 * (1 - t / 36)


def png(shape, colour):
    rgb = bytes.fromhex(colour)
    rows = b''.join(b'\0' + b''.join(rgb + (b'\xff' if inside(shape, x, y) else b'\0')
                                     for x in range(S)) for y in range(S))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', S, S, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows)) + chunk(b'IEND', b''))


def tone(path, hz, rate=22050, secs=0.2):
    with wave.open(path, 'wb') as w:
        w.setnchannels(1), w.setsampwidth(2), w.setframerate(rate)
        n = int(rate * secs)
        w.writeframes(b''.join(struct.pack('<h', int(12000 * math.sin(2 * math.pi * hz * i / rate)
                                                     * (1 - i / n))) for i in range(n)))


os.makedirs(os.path.join(RES, 'drawable'), exist_ok=True)
os.makedirs(os.path.join(RES, 'raw'), exist_ok=True)
for name, (shape, colour) in ART.items():
    with open(os.path.join(RES, 'drawable', name + '.png'), 'wb') as f:
        f.write(png(shape, colour))
tone(os.path.join(RES, 'raw', 'correct.wav'), 880)
tone(os.path.join(RES, 'raw', 'incorrect.wav'), 220)
