CREATE TABLE props (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, value BLOB);
CREATE TABLE widgets (_id INTEGER PRIMARY KEY AUTOINCREMENT, scope TEXT, color_index INTEGER, data1 INTEGER, data2, data3, data4, data5, data6);
CREATE TABLE items (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, position INTEGER, scope TEXT, data1, data2, data3, data4, data5, data6);
INSERT INTO widgets (scope, color_index, data1) VALUES ('sb@1', @@widget_theme@@, 0);
