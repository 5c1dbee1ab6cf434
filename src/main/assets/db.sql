-- The bundled word book (placeholder words). Build: sqlite3 db.sqlite < db.sql
-- 30 days; each day has 30 kind-1 words (no 1-30) and 10 kind-2 words (no 1-10), so
-- _id 1..1200 all exist. tb_progress starts empty: the app adds rows as words are studied/saved.
-- Optional columns are NULL for some words; sentences are '' rather than NULL because the
-- study card passes them to Html.fromHtml.
PRAGMA user_version = 6;

CREATE TABLE tb_word(_id INTEGER PRIMARY KEY, day INTEGER, no INTEGER, kind INTEGER, level INTEGER,
  word TEXT, type1 TEXT, meaning1 TEXT, type2 TEXT, meaning2 TEXT, type3 TEXT, meaning3 TEXT,
  ex_word1 TEXT, ex_meaning1 TEXT, ex_word2 TEXT, ex_meaning2 TEXT,
  ex_word3 TEXT, ex_meaning3 TEXT, ex_word4 TEXT, ex_meaning4 TEXT,
  sentence1 TEXT, sentence_m1 TEXT, sentence2 TEXT, sentence_m2 TEXT,
  sentence3 TEXT, sentence_m3 TEXT, sentence4 TEXT, sentence_m4 TEXT,
  pre1 TEXT, pre_m1 TEXT, pre2 TEXT, pre_m2 TEXT, pre3 TEXT, pre_m3 TEXT, pre4 TEXT, pre_m4 TEXT,
  reference1 TEXT, reference2 TEXT, reference3 TEXT);
CREATE TABLE tb_progress(day INTEGER, no INTEGER, kind INTEGER, complete INTEGER, saved INTEGER);
CREATE TABLE tb_day(day INTEGER, title TEXT, studied INTEGER);

WITH RECURSIVE
  n(i) AS (SELECT 1 UNION ALL SELECT i + 1 FROM n WHERE i < 1200),
  k1(no, w) AS (VALUES (1,'account'),(2,'budget'),(3,'candidate'),(4,'deadline'),(5,'estimate'),
    (6,'facility'),(7,'guarantee'),(8,'hire'),(9,'inventory'),(10,'journal'),(11,'launch'),
    (12,'merchandise'),(13,'negotiate'),(14,'occupy'),(15,'purchase'),(16,'quarter'),
    (17,'receipt'),(18,'schedule'),(19,'transfer'),(20,'update'),(21,'vendor'),(22,'warranty'),
    (23,'agenda'),(24,'branch'),(25,'client'),(26,'deposit'),(27,'expand'),(28,'fee'),
    (29,'invoice'),(30,'refund')),
  k2(no, w) AS (VALUES (1,'make a reservation'),(2,'place an order'),(3,'meet the deadline'),
    (4,'file a report'),(5,'take inventory'),(6,'sign a contract'),(7,'attend a meeting'),
    (8,'hold a conference'),(9,'issue a refund'),(10,'submit an application')),
  r(i, day, no, kind) AS (SELECT i, (i - 1) / 40 + 1,
      CASE WHEN (i - 1) % 40 < 30 THEN (i - 1) % 40 + 1 ELSE (i - 1) % 40 - 29 END,
      CASE WHEN (i - 1) % 40 < 30 THEN 1 ELSE 2 END FROM n),
  v(i, day, no, kind, w, t) AS (SELECT i, day, no, kind,
      CASE kind WHEN 1 THEN (SELECT w FROM k1 WHERE k1.no = r.no) ELSE (SELECT w FROM k2 WHERE k2.no = r.no) END,
      day || '-' || no FROM r)
INSERT INTO tb_word SELECT i, day, no, kind, (no - 1) % 3 + 1, w,
  CASE WHEN kind = 1 THEN CASE no % 3 WHEN 0 THEN 'v' WHEN 1 THEN 'n' ELSE 'adj' END END, '뜻 ' || t,
  CASE WHEN no % 3 = 0 THEN 'n' END, CASE WHEN no % 3 = 0 THEN '둘째 뜻 ' || t END,
  CASE WHEN no % 5 = 0 THEN 'adj' END, CASE WHEN no % 5 = 0 THEN '셋째 뜻 ' || t END,
  CASE WHEN no % 2 = 1 THEN w || 'ing' END, CASE WHEN no % 2 = 1 THEN '파생어 ' || t END,
  CASE WHEN no % 2 = 1 THEN w || 'er' END, CASE WHEN no % 2 = 1 THEN '파생어 2 ' || t END,
  CASE WHEN no % 4 = 1 THEN w || 'ed' END, CASE WHEN no % 4 = 1 THEN '파생어 3 ' || t END,
  CASE WHEN no % 4 = 1 THEN 're' || w END, CASE WHEN no % 4 = 1 THEN '파생어 4 ' || t END,
  'Example 1 with <b>' || w || '</b> (' || t || ').', '<b>' || w || '</b> 예문 1 해석 (' || t || ')',
  'Example 2 with <b>' || w || '</b> (' || t || ').', '<b>' || w || '</b> 예문 2 해석 (' || t || ')',
  CASE WHEN no % 2 = 0 THEN 'Example 3 with <b>' || w || '</b>.' ELSE '' END,
  CASE WHEN no % 2 = 0 THEN '<b>' || w || '</b> 예문 3 해석' ELSE '' END,
  CASE WHEN no % 6 = 0 THEN 'Example 4 with <b>' || w || '</b>.' ELSE '' END,
  CASE WHEN no % 6 = 0 THEN '<b>' || w || '</b> 예문 4 해석' ELSE '' END,
  CASE WHEN no % 4 = 0 THEN w || ' plan' END, CASE WHEN no % 4 = 0 THEN '기출 표현 ' || t END,
  CASE WHEN no % 4 = 0 THEN w || ' list' END, CASE WHEN no % 4 = 0 THEN '기출 표현 2 ' || t END,
  CASE WHEN no % 8 = 0 THEN w || ' form' END, CASE WHEN no % 8 = 0 THEN '기출 표현 3 ' || t END,
  CASE WHEN no % 8 = 0 THEN w || ' desk' END, CASE WHEN no % 8 = 0 THEN '기출 표현 4 ' || t END,
  CASE WHEN no % 5 = 2 THEN '참고 ' || t END, CASE WHEN no % 5 = 2 THEN '참고 2 ' || t END,
  CASE WHEN no % 10 = 2 THEN '참고 3 ' || t END
FROM v;

WITH RECURSIVE d(day) AS (SELECT 1 UNION ALL SELECT day + 1 FROM d WHERE day < 30)
INSERT INTO tb_day SELECT day, CASE (day - 1) % 10 WHEN 0 THEN '채용' WHEN 1 THEN '사무 업무'
  WHEN 2 THEN '마케팅' WHEN 3 THEN '회계와 재무' WHEN 4 THEN '계약' WHEN 5 THEN '출장과 여행'
  WHEN 6 THEN '회의' WHEN 7 THEN '고객 서비스' WHEN 8 THEN '제조와 생산' ELSE '부동산' END
  || ' ' || ((day - 1) / 10 + 1), 0 FROM d;
