-- The app's own database (raw resource btenglish). Holds no rows but the two of "other".
-- Ids are plain columns: the code makes them as max(id)+1, count(*)+1 or max(picker_id)+3.
-- Dates are text: bt_actions.action_date "yyyy-MM-dd" with the time "HH:mm:ss" in others,
-- bt_exam.exam_date "yyyy-MM-dd HH:mm". Durations are numbers: bt_actions.start_time the
-- milliseconds studied, duration the same in seconds.

-- the account reply of the signed-in user (UserJosn) and this device's id (userId)
CREATE TABLE USERDESC(UserJosn TEXT, userId TEXT);
-- the book catalogue (content) of a language (isdown) and its version
CREATE TABLE BD_RESOURCE(isdown TEXT, content TEXT, version TEXT);
-- the daily-English feed (content) of a language (lag)
CREATE TABLE webo(content TEXT, lag TEXT);
-- code 1: the cached top-ups (MySufficient) and purchases (MyPlay);
-- code 2: the player settings (MyPlay)
CREATE TABLE other(code INTEGER, MySufficient TEXT, MyPlay TEXT);
INSERT INTO other VALUES(1, '', '');
INSERT INTO other VALUES(2, '', '[{"Screen":"true","Next":"true","palyCode":"0","Lrc":"true","bg":"#f2f8fb","musicNumber":"8"}]');

-- the books on this device; kind: 1 ordered, 2 downloaded, 3 ready, 5 upgrade;
-- state 1: unpacked under Speech/
CREATE TABLE my_resources(resource_id INTEGER, version TEXT, resource_name TEXT, keyword TEXT, resource_pic TEXT, resource_info TEXT, kind TEXT, bundle_name TEXT, state INTEGER);
-- lessons (is_picker 0) and sentence lists (is_picker 1, class_id = picker_id) opened in the player
CREATE TABLE bt_class_listen(id INTEGER, resource_id INTEGER, class_id INTEGER, class_name TEXT, is_picker INTEGER);
-- study log; action_type 1 and 2 the player, 3 dictation, 4 exam; data_id the lesson or list
CREATE TABLE bt_actions(id INTEGER, resource_id INTEGER, action_type INTEGER, data_id INTEGER, Data_name TEXT, action_date TEXT, start_time INTEGER, duration REAL, others TEXT);
-- mock exams; class_id 0 all lessons, 1 wrong answers; visible_flag 1 once handed in
CREATE TABLE bt_exam(exam_id INTEGER, resource_id INTEGER, class_id INTEGER, class_name TEXT, exam_name TEXT, exam_date TEXT, exam_grade NUMERIC, used_time NUMERIC, total_num INTEGER, limit_time INTEGER, visible_flag INTEGER);
-- every answer given; exam_id -1 in dictation practice; right_flag 0 right, 1 wrong
CREATE TABLE bt_exam_detail(id INTEGER, resource_id INTEGER, lib_id INTEGER, exam_id INTEGER, exam_type INTEGER, class_id INTEGER, content_id INTEGER, question TEXT, answer TEXT, user_answer TEXT, right_flag INTEGER);
-- questions answered wrong (lib_id of the book's bt_exam_lib)
CREATE TABLE bt_exam_error(id INTEGER, resource_id INTEGER, class_id INTEGER, lib_id INTEGER);
-- my sentence lists and their sentences (copied from the book's bt_playinfo)
CREATE TABLE bt_picker(picker_id INTEGER, resource_id INTEGER, name TEXT, b_valid INTEGER);
CREATE TABLE bt_picker_playinfo(picker_id INTEGER, content_id INTEGER, class_id INTEGER, content TEXT, translation TEXT, is_title INTEGER, file_name TEXT, start_time TEXT, end_time TEXT);

-- used_units: the lessons of the book listened to (as the book's home screen counts them)
CREATE VIEW my_resources_info AS
	SELECT m.*, (SELECT count(DISTINCT l.class_id) FROM bt_class_listen l
		WHERE l.resource_id = m.resource_id AND l.is_picker = 0) AS used_units
	FROM my_resources m;
CREATE VIEW bt_actions_info AS
	SELECT a.*, m.resource_name FROM bt_actions a JOIN my_resources m ON m.resource_id = a.resource_id;
-- per question of a book: how often it was answered and how often right
CREATE VIEW bt_exam_sum AS
	SELECT resource_id, class_id, lib_id, content_id, question, answer,
		count(*) AS answer_times, sum(right_flag = 0) AS right_times
	FROM bt_exam_detail GROUP BY resource_id, lib_id ORDER BY class_id, lib_id;
-- total_num: the sentences in the list
CREATE VIEW bt_picker_info AS
	SELECT p.*, (SELECT count(*) FROM bt_picker_playinfo i WHERE i.picker_id = p.picker_id) AS total_num
	FROM bt_picker p;
