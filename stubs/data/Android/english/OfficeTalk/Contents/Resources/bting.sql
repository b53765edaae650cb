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

INSERT INTO bt_class VALUES(301, 'Lesson 1 A Phone Call', -1, 302);
INSERT INTO bt_class VALUES(302, 'Lesson 2 The Report', 301, 303);
INSERT INTO bt_class VALUES(303, 'Lesson 3 After Work', 302, -1);

INSERT INTO bt_playinfo VALUES(1, 301, 'Lesson 1 A Phone Call', '第一课 接电话', 10, 'lesson01.wav', '[00:00.00]', '[00:02.00]');
INSERT INTO bt_playinfo VALUES(2, 301, 'Good morning, can I help you?', '早上好，有什么可以帮您？', 0, 'lesson01.wav', '[00:02.00]', '[00:04.80]');
INSERT INTO bt_playinfo VALUES(3, 301, 'I would like to speak to the manager.', '我想找经理。', 0, 'lesson01.wav', '[00:04.80]', '[00:08.20]');
INSERT INTO bt_playinfo VALUES(4, 301, 'Please hold the line.', '请稍等，别挂电话。', 0, 'lesson01.wav', '[00:08.20]', '[00:10.40]');
INSERT INTO bt_playinfo VALUES(5, 301, 'She is in a meeting now.', '她现在正在开会。', 0, 'lesson01.wav', '[00:10.40]', '[00:13.20]');
INSERT INTO bt_playinfo VALUES(6, 301, 'Can I take a message?', '要我帮您留言吗？', 0, 'lesson01.wav', '[00:13.20]', '[00:15.70]');

INSERT INTO bt_playinfo VALUES(7, 302, 'Lesson 2 The Report', '第二课 报告', 10, 'lesson02.wav', '[00:00.00]', '[00:02.00]');
INSERT INTO bt_playinfo VALUES(8, 302, 'The meeting starts at ten.', '会议十点开始。', 0, 'lesson02.wav', '[00:02.00]', '[00:04.50]');
INSERT INTO bt_playinfo VALUES(9, 302, 'Please send me the report.', '请把报告发给我。', 0, 'lesson02.wav', '[00:04.50]', '[00:07.00]');
INSERT INTO bt_playinfo VALUES(10, 302, 'I will finish it today.', '我今天会完成。', 0, 'lesson02.wav', '[00:07.00]', '[00:09.50]');
INSERT INTO bt_playinfo VALUES(11, 302, 'Do you have any questions?', '你们有什么问题吗？', 0, 'lesson02.wav', '[00:09.50]', '[00:12.00]');
INSERT INTO bt_playinfo VALUES(12, 302, 'Let us begin.', '我们开始吧。', 0, 'lesson02.wav', '[00:12.00]', '[00:13.90]');

INSERT INTO bt_playinfo VALUES(13, 303, 'Lesson 3 After Work', '第三课 下班以后', 10, 'lesson03.wav', '[00:00.00]', '[00:02.00]');
INSERT INTO bt_playinfo VALUES(14, 303, 'Are you free this evening?', '你今晚有空吗？', 0, 'lesson03.wav', '[00:02.00]', '[00:04.50]');
INSERT INTO bt_playinfo VALUES(15, 303, 'We are going to dinner.', '我们要去吃晚饭。', 0, 'lesson03.wav', '[00:04.50]', '[00:07.00]');
INSERT INTO bt_playinfo VALUES(16, 303, 'Would you like to come?', '你想一起来吗？', 0, 'lesson03.wav', '[00:07.00]', '[00:09.50]');
INSERT INTO bt_playinfo VALUES(17, 303, 'I would love to.', '我很乐意。', 0, 'lesson03.wav', '[00:09.50]', '[00:11.70]');
INSERT INTO bt_playinfo VALUES(18, 303, 'See you at six.', '六点见。', 0, 'lesson03.wav', '[00:11.70]', '[00:13.90]');

INSERT INTO bt_exam_lib VALUES(1, 301, 21, 3, 'I would like to speak to the ().', 'manager');
INSERT INTO bt_exam_lib VALUES(2, 301, 22, 4, 'Please () the ().', 'hold;line');
INSERT INTO bt_exam_lib VALUES(3, 301, 21, 6, 'Can I take a ()?', 'message');
INSERT INTO bt_exam_lib VALUES(4, 302, 21, 8, 'The meeting starts at ().', 'ten');
INSERT INTO bt_exam_lib VALUES(5, 302, 22, 9, 'Please () me the ().', 'send;report');
INSERT INTO bt_exam_lib VALUES(6, 302, 21, 11, 'Do you have any ()?', 'questions');
INSERT INTO bt_exam_lib VALUES(7, 303, 21, 14, 'Are you () this evening?', 'free');
INSERT INTO bt_exam_lib VALUES(8, 303, 23, 16, 'Would you () () ()?', 'like;to;come');
INSERT INTO bt_exam_lib VALUES(9, 303, 21, 18, 'See you at ().', 'six');
