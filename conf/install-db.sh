#!/usr/bin/env bash
# Installs and starts MariaDB, gives root the password that the tools use and loads conf/schema.sql.
set -e
cd "$(dirname "$0")/.."
if ! command -v mysqld >/dev/null; then
	apt-get update -q
	DEBIAN_FRONTEND=noninteractive apt-get install -y -q mariadb-server
fi
service mariadb start
mysql -u root -e "ALTER USER 'root'@'localhost' IDENTIFIED VIA mysql_native_password USING PASSWORD('DB_PASSWORD') OR unix_socket"
mysql -u root < conf/schema.sql
