-- A book: lessons (bt_class), their sentences with times in the lesson's audio file
-- (bt_playinfo, times as text [mm:ss.xx]) and dictation questions (bt_exam_lib).
-- is_title: 10 = the lesson title line, 0 = a sentence.
-- exam_type: 21, 22, 23 = one, two, three blanks "()"; answers joined with ";".
CREATE TABLE bt_class(class_id INTEGER, class_name TEXT, last_id INTEGER, next_id INTEGER);
CREATE TABLE bt_playinfo(content_id INTEGER, class_id INTEGER, content TEXT, translation TEXT, is_title INTEGER, file_name TEXT, start_time TEXT, end_time TEXT);
CREATE VIEW bt_content AS SELECT content_id, class_id, content, translation, is_title FROM bt_playinfo;
-- time_flag 0: the one set of times each sentence has (mode.json time_flag 0).
CREATE VIEW bt_playinfo_withflag AS SELECT content_id, class_id, content, translation, is_title, file_name, start_time, end_time, 0 AS time_flag FROM bt_playinfo;
CREATE TABLE bt_exam_lib(lib_id INTEGER, class_id INTEGER, exam_type INTEGER, content_id INTEGER, question TEXT, answer TEXT);

INSERT INTO bt_class VALUES(101, 'Lesson 1 Hello', -1, 102);
INSERT INTO bt_class VALUES(102, 'Lesson 2 Is This Your Pen?', 101, 103);
INSERT INTO bt_class VALUES(103, 'Lesson 3 A Nice Day', 102, -1);

INSERT INTO bt_playinfo VALUES(1, 101, 'Lesson 1 Hello', '第一课 你好', 10, 'lesson01.wav', '[00:00.00]', '[00:02.00]');
INSERT INTO bt_playinfo VALUES(2, 101, 'Hello, I am your new teacher.', '你好，我是你的新老师。', 0, 'lesson01.wav', '[00:02.00]', '[00:04.80]');
INSERT INTO bt_playinfo VALUES(3, 101, 'Nice to meet you.', '很高兴认识你。', 0, 'lesson01.wav', '[00:04.80]', '[00:07.00]');
INSERT INTO bt_playinfo VALUES(4, 101, 'I am a new student.', '我是一名新学生。', 0, 'lesson01.wav', '[00:07.00]', '[00:09.50]');
INSERT INTO bt_playinfo VALUES(5, 101, 'Where are you from?', '你是哪里人？', 0, 'lesson01.wav', '[00:09.50]', '[00:11.70]');
INSERT INTO bt_playinfo VALUES(6, 101, 'We are from the same city.', '我们来自同一座城市。', 0, 'lesson01.wav', '[00:11.70]', '[00:14.50]');

INSERT INTO bt_playinfo VALUES(7, 102, 'Lesson 2 Is This Your Pen?', '第二课 这是你的钢笔吗？', 10, 'lesson02.wav', '[00:00.00]', '[00:02.00]');
INSERT INTO bt_playinfo VALUES(8, 102, 'Is this your pen?', '这是你的钢笔吗？', 0, 'lesson02.wav', '[00:02.00]', '[00:04.20]');
INSERT INTO bt_playinfo VALUES(9, 102, 'No, it is not my pen.', '不，这不是我的钢笔。', 0, 'lesson02.wav', '[00:04.20]', '[00:07.00]');
INSERT INTO bt_playinfo VALUES(10, 102, 'Is this your book?', '这是你的书吗？', 0, 'lesson02.wav', '[00:07.00]', '[00:09.20]');
INSERT INTO bt_playinfo VALUES(11, 102, 'Yes, it is. Thank you.', '是的，是我的。谢谢你。', 0, 'lesson02.wav', '[00:09.20]', '[00:11.70]');
INSERT INTO bt_playinfo VALUES(12, 102, 'Please open your book.', '请打开你的书。', 0, 'lesson02.wav', '[00:11.70]', '[00:13.90]');

INSERT INTO bt_playinfo VALUES(13, 103, 'Lesson 3 A Nice Day', '第三课 好天气', 10, 'lesson03.wav', '[00:00.00]', '[00:02.00]');
INSERT INTO bt_playinfo VALUES(14, 103, 'What a nice day!', '天气真好！', 0, 'lesson03.wav', '[00:02.00]', '[00:04.20]');
INSERT INTO bt_playinfo VALUES(15, 103, 'The sun is shining.', '阳光灿烂。', 0, 'lesson03.wav', '[00:04.20]', '[00:06.40]');
INSERT INTO bt_playinfo VALUES(16, 103, 'Is it cold today?', '今天冷吗？', 0, 'lesson03.wav', '[00:06.40]', '[00:08.60]');
INSERT INTO bt_playinfo VALUES(17, 103, 'No, it is warm.', '不冷，很暖和。', 0, 'lesson03.wav', '[00:08.60]', '[00:10.80]');
INSERT INTO bt_playinfo VALUES(18, 103, 'Let us go to the park.', '我们去公园吧。', 0, 'lesson03.wav', '[00:10.80]', '[00:13.60]');

INSERT INTO bt_exam_lib VALUES(1, 101, 21, 2, 'Hello, I am your new ().', 'teacher');
INSERT INTO bt_exam_lib VALUES(2, 101, 22, 3, 'Nice to () ().', 'meet;you');
INSERT INTO bt_exam_lib VALUES(3, 101, 21, 5, 'Where are you ()?', 'from');
INSERT INTO bt_exam_lib VALUES(4, 101, 23, 6, 'We are () the () ().', 'from;same;city');
INSERT INTO bt_exam_lib VALUES(5, 102, 21, 8, 'Is this your ()?', 'pen');
INSERT INTO bt_exam_lib VALUES(6, 102, 22, 9, 'No, it is () my ().', 'not;pen');
INSERT INTO bt_exam_lib VALUES(7, 102, 22, 12, 'Please () your ().', 'open;book');
INSERT INTO bt_exam_lib VALUES(8, 103, 21, 15, 'The sun is ().', 'shining');
INSERT INTO bt_exam_lib VALUES(9, 103, 22, 16, 'Is it () ()?', 'cold;today');
INSERT INTO bt_exam_lib VALUES(10, 103, 23, 18, 'Let us () () the ().', 'go;to;park');
