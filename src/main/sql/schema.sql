-- The examples' database, their user and the two procedures ExampleCallableProcedure calls.
-- Run as MariaDB's root: mariadb -u root < src/main/sql/schema.sql (it can be run again).
CREATE DATABASE IF NOT EXISTS MyConnectionPool;

CREATE USER IF NOT EXISTS 'open'@'localhost' IDENTIFIED BY 'sesame';
CREATE USER IF NOT EXISTS 'open'@'127.0.0.1' IDENTIFIED BY 'sesame';
CREATE USER IF NOT EXISTS 'open'@'::1' IDENTIFIED BY 'sesame';
GRANT ALL PRIVILEGES ON MyConnectionPool.* TO 'open'@'localhost', 'open'@'127.0.0.1', 'open'@'::1';

USE MyConnectionPool;

DROP PROCEDURE IF EXISTS SIMPLE_PROCEDURE;
DROP PROCEDURE IF EXISTS COMPLEX_PROCEDURE;

DELIMITER //

-- One row for each I from 1 to N, with its square.
CREATE PROCEDURE SIMPLE_PROCEDURE(IN N INT)
BEGIN
	WITH RECURSIVE SEQ (I) AS (SELECT 1 UNION ALL SELECT I + 1 FROM SEQ WHERE I < N)
	SELECT I, I * I AS SQUARE FROM SEQ WHERE I <= N;
END //

-- The rows of SIMPLE_PROCEDURE and their totals; RET is the sum of 1..N, VAL the sum of squares.
CREATE PROCEDURE COMPLEX_PROCEDURE(OUT RET INT, IN N INT, OUT VAL INT)
BEGIN
	CALL SIMPLE_PROCEDURE(N);
	WITH RECURSIVE SEQ (I) AS (SELECT 1 UNION ALL SELECT I + 1 FROM SEQ WHERE I < N)
	SELECT SUM(I), SUM(I * I) INTO RET, VAL FROM SEQ WHERE I <= N;
END //

DELIMITER ;
