-- The stand-in server's SQLite schema and seed data (users demo/demo123 and test/test123).
CREATE TABLE users (pk_user_main INTEGER PRIMARY KEY, username TEXT UNIQUE NOT NULL, pass TEXT NOT NULL,
    level INTEGER NOT NULL DEFAULT 0, nickname TEXT, HeaderPicUrl TEXT, phone TEXT, company TEXT,
    contactway TEXT, email TEXT, qq TEXT, orignation TEXT);
CREATE TABLE goods (oid INTEGER PRIMARY KEY, tiaoxingma TEXT NOT NULL, name TEXT, orignation TEXT,
    description TEXT, length TEXT NOT NULL DEFAULT '0.00', view_num INTEGER NOT NULL DEFAULT 0,
    pk_user INTEGER, flag_publish INTEGER NOT NULL DEFAULT 0, create_time TEXT NOT NULL);
CREATE TABLE pictures (pk INTEGER PRIMARY KEY, oid INTEGER NOT NULL, kind TEXT NOT NULL, path TEXT NOT NULL);
CREATE TABLE shares (pk INTEGER PRIMARY KEY, oid INTEGER NOT NULL, pk_user INTEGER NOT NULL, kind TEXT NOT NULL,
    create_time TEXT NOT NULL);

INSERT INTO users VALUES
 (1, 'demo', '$2y$10$fJ8q08hS/vA/kmbRM8gug.9owRhM9dVs00Y0w3nt1RwSZKvf2d18m', 1, '演示用户', '', '13800000001', '演示贸易公司', '微信 demo01', 'demo@example.com', '10001', '浙江义乌'),
 (2, 'test', '$2y$10$qS2aZ.v51FZEYWUsMbviMuSRx1V7kovFiViW7XgYc9rlKHxZtiAUC', 0, '测试用户', '', '13800000002', '测试电子厂', '电话 0755-0000', 'test@example.com', '10002', '广东深圳');
INSERT INTO goods VALUES
 (1, '6901234567892', '保温杯', '浙江义乌', '不锈钢保温杯 500ml', '0.25', 12, 1, 1, '2026-01-01 10:00:00'),
 (2, '6920202888883', '蓝牙耳机', '广东深圳', '无线蓝牙耳机', '0.12', 30, 2, 1, '2026-01-02 10:00:00'),
 (3, '6935270642229', '折叠雨伞', '浙江义乌', '三折自动雨伞', '0.30', 5, 1, 1, '2026-01-03 10:00:00');
INSERT INTO pictures (oid, kind, path) VALUES (1, 'file1', 'pics/seed.jpg'), (2, 'file1', 'pics/seed.jpg'), (3, 'file1', 'pics/seed.jpg');
