-- The table that cams.org.sql.Main reads, in database test.
CREATE TABLE IF NOT EXISTS _user (
	user_id integer,
	user_pass text
);
