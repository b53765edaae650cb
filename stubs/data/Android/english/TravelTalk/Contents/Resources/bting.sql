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

INSERT INTO bt_class VALUES(201, 'Lesson 1 At the Airport', -1, 202);
INSERT INTO bt_class VALUES(202, 'Lesson 2 At the Hotel', 201, 203);
INSERT INTO bt_class VALUES(203, 'Lesson 3 Asking the Way', 202, -1);

INSERT INTO bt_playinfo VALUES(1, 201, 'Lesson 1 At the Airport', '第一课 在机场', 10, 'lesson01.wav', '[00:00.00]', '[00:02.00]');
INSERT INTO bt_playinfo VALUES(2, 201, 'Where is the gate?', '登机口在哪里？', 0, 'lesson01.wav', '[00:02.00]', '[00:04.20]');
INSERT INTO bt_playinfo VALUES(3, 201, 'It is next to the shop.', '就在商店旁边。', 0, 'lesson01.wav', '[00:04.20]', '[00:07.00]');
INSERT INTO bt_playinfo VALUES(4, 201, 'May I see your ticket?', '我可以看一下你的机票吗？', 0, 'lesson01.wav', '[00:07.00]', '[00:09.50]');
INSERT INTO bt_playinfo VALUES(5, 201, 'Here you are.', '给你。', 0, 'lesson01.wav', '[00:09.50]', '[00:11.40]');
INSERT INTO bt_playinfo VALUES(6, 201, 'Have a good trip.', '旅途愉快。', 0, 'lesson01.wav', '[00:11.40]', '[00:13.60]');

INSERT INTO bt_playinfo VALUES(7, 202, 'Lesson 2 At the Hotel', '第二课 在酒店', 10, 'lesson02.wav', '[00:00.00]', '[00:02.00]');
INSERT INTO bt_playinfo VALUES(8, 202, 'I have a room for two nights.', '我订了一个房间，住两晚。', 0, 'lesson02.wav', '[00:02.00]', '[00:05.10]');
INSERT INTO bt_playinfo VALUES(9, 202, 'Your room is on the third floor.', '您的房间在三楼。', 0, 'lesson02.wav', '[00:05.10]', '[00:08.20]');
INSERT INTO bt_playinfo VALUES(10, 202, 'Breakfast is at seven.', '早餐七点开始。', 0, 'lesson02.wav', '[00:08.20]', '[00:10.40]');
INSERT INTO bt_playinfo VALUES(11, 202, 'Here is your key.', '这是您的钥匙。', 0, 'lesson02.wav', '[00:10.40]', '[00:12.60]');
INSERT INTO bt_playinfo VALUES(12, 202, 'Thank you very much.', '非常感谢。', 0, 'lesson02.wav', '[00:12.60]', '[00:14.80]');

INSERT INTO bt_playinfo VALUES(13, 203, 'Lesson 3 Asking the Way', '第三课 问路', 10, 'lesson03.wav', '[00:00.00]', '[00:02.00]');
INSERT INTO bt_playinfo VALUES(14, 203, 'Excuse me, where is the station?', '打扰一下，车站在哪里？', 0, 'lesson03.wav', '[00:02.00]', '[00:04.80]');
INSERT INTO bt_playinfo VALUES(15, 203, 'Go straight and turn left.', '直走，然后左转。', 0, 'lesson03.wav', '[00:04.80]', '[00:07.30]');
INSERT INTO bt_playinfo VALUES(16, 203, 'Is it far from here?', '离这儿远吗？', 0, 'lesson03.wav', '[00:07.30]', '[00:09.80]');
INSERT INTO bt_playinfo VALUES(17, 203, 'No, it is very near.', '不远，很近。', 0, 'lesson03.wav', '[00:09.80]', '[00:12.30]');
INSERT INTO bt_playinfo VALUES(18, 203, 'You can walk there.', '你可以走过去。', 0, 'lesson03.wav', '[00:12.30]', '[00:14.50]');

INSERT INTO bt_exam_lib VALUES(1, 201, 21, 2, 'Where is the ()?', 'gate');
INSERT INTO bt_exam_lib VALUES(2, 201, 22, 4, 'May I () your ()?', 'see;ticket');
INSERT INTO bt_exam_lib VALUES(3, 201, 21, 6, 'Have a good ().', 'trip');
INSERT INTO bt_exam_lib VALUES(4, 202, 23, 8, 'I have a () for () ().', 'room;two;nights');
INSERT INTO bt_exam_lib VALUES(5, 202, 21, 10, 'Breakfast is at ().', 'seven');
INSERT INTO bt_exam_lib VALUES(6, 202, 22, 12, 'Thank you () ().', 'very;much');
INSERT INTO bt_exam_lib VALUES(7, 203, 22, 15, 'Go () and turn ().', 'straight;left');
INSERT INTO bt_exam_lib VALUES(8, 203, 21, 16, 'Is it () from here?', 'far');
INSERT INTO bt_exam_lib VALUES(9, 203, 21, 18, 'You can () there.', 'walk');
