#!/usr/bin/env bash
# Installs (from Debian's packages, when missing) and starts the services the program needs:
# MariaDB (database "legion", user legion/legion), Redis and memcached, all on 127.0.0.1.
# Used by the README's start command and by .ci/run.
set -eu
cd "$(dirname "$0")/.."
missing=()
command -v mysqld >/dev/null 2>&1 || [ -x /usr/sbin/mariadbd ] || missing+=(mariadb-server)
command -v redis-server >/dev/null 2>&1 || missing+=(redis-server)
command -v memcached >/dev/null 2>&1 || missing+=(memcached)
if [ ${#missing[@]} -gt 0 ]; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${missing[@]}" >/dev/null
fi

if ! mysqladmin ping --silent >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld 2>/dev/null || true
    (mysqld_safe --bind-address=127.0.0.1 >/dev/null 2>&1 &)
    for _ in $(seq 1 60); do mysqladmin ping --silent >/dev/null 2>&1 && break; sleep 1; done
fi
mysql -uroot <<'SQL'
CREATE DATABASE IF NOT EXISTS legion CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
CREATE USER IF NOT EXISTS 'legion'@'localhost' IDENTIFIED BY 'legion';
CREATE USER IF NOT EXISTS 'legion'@'127.0.0.1' IDENTIFIED BY 'legion';
GRANT ALL ON legion.* TO 'legion'@'localhost';
GRANT ALL ON legion.* TO 'legion'@'127.0.0.1';
SQL
if [ -f src/main/resources/schema.sql ]; then
    mysql -uroot legion < src/main/resources/schema.sql
fi

redis-cli -h 127.0.0.1 ping >/dev/null 2>&1 || redis-server --bind 127.0.0.1 --port 6379 --save '' --daemonize yes >/dev/null
pgrep -x memcached >/dev/null 2>&1 || memcached -d -u root -l 127.0.0.1 -p 11211
for _ in $(seq 1 20); do redis-cli -h 127.0.0.1 ping >/dev/null 2>&1 && break; sleep 0.5; done
echo "services: mariadb, redis, memcached up"

