<?php
// Stand-in: the page of one goods with its pictures; each view adds 1 to view_num.
require_once __DIR__ . '/lib.php';
$db = db();
$oid = (int) ($_GET['oid'] ?? 0);
$db->prepare('UPDATE goods SET view_num = view_num + 1 WHERE oid = ?')->execute([$oid]);
$st = $db->prepare('SELECT * FROM goods WHERE oid = ?');
$st->execute([$oid]);
$goods = $st->fetch(PDO::FETCH_ASSOC);
if (!$goods) {
    http_response_code(404);
    exit('没有这个商品');
}
$st = $db->prepare('SELECT kind, path FROM pictures WHERE oid = ? ORDER BY pk');
$st->execute([$oid]);
$h = function ($text) { return htmlspecialchars((string) $text); };
echo '<!DOCTYPE html><html><head><meta charset="utf-8"><title>', $h($goods['name']), '</title></head><body>';
echo '<h1>', $h($goods['name']), '</h1><p>条形码：', $h($goods['tiaoxingma']), '</p><p>产地：', $h($goods['orignation']),
    '</p><p>尺寸：', $h($goods['length']), '米</p><p>浏览量：', $goods['view_num'], '</p><p>', $h($goods['description']), '</p>';
foreach ($st->fetchAll(PDO::FETCH_ASSOC) as $picture) {
    echo '<img src="/', $h($picture['path']), '" alt="', $h($picture['kind']), '">';
}
echo '</body></html>';
