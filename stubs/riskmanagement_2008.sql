-- Stand-in for the SQL Server database riskmanagement_2008 that MissingTradesCount reads, which
-- can't be had here: the same database, its Tradebckp table of 26 columns and the login sa with an
-- empty password, on the local MariaDB. Load it with: mysql -u root < stubs/riskmanagement_2008.sql
CREATE DATABASE IF NOT EXISTS riskmanagement_2008;
USE riskmanagement_2008;

CREATE TABLE IF NOT EXISTS Tradebckp (
	Col001 VARCHAR(30), Col002 VARCHAR(30), Col003 VARCHAR(30), Col004 VARCHAR(30), Col005 VARCHAR(30),
	Col006 VARCHAR(30), Col007 VARCHAR(30), Col008 VARCHAR(30), Col009 VARCHAR(30), Col010 VARCHAR(30),
	Col011 VARCHAR(30), Col012 VARCHAR(30), Col013 VARCHAR(30), Col014 VARCHAR(30), Col015 VARCHAR(30),
	Col016 VARCHAR(30), Col017 VARCHAR(30), Col018 VARCHAR(30), Col019 VARCHAR(30), Col020 VARCHAR(30),
	Col021 VARCHAR(30), Col022 VARCHAR(30), Col023 VARCHAR(30), Col024 VARCHAR(30), Col025 VARCHAR(30),
	Col026 VARCHAR(30)
);

CREATE USER IF NOT EXISTS 'sa'@'localhost' IDENTIFIED BY '';
CREATE USER IF NOT EXISTS 'sa'@'127.0.0.1' IDENTIFIED BY '';
GRANT SELECT ON riskmanagement_2008.* TO 'sa'@'localhost';
GRANT SELECT ON riskmanagement_2008.* TO 'sa'@'127.0.0.1';
