<?php
// Stand-in: records a share of a goods (oid and kind RSA-encrypted) by the logged-in user.
require __DIR__ . '/../lib.php';
$user = find_user($_POST['username'] ?? '', $_POST['pass'] ?? '');
if (!$user) {
    reply(['status' => 0, 'msg' => '请先登录']);
}
$oid = (int) rsa_decrypt($_POST['oid'] ?? '');
$kind = rsa_decrypt($_POST['kind'] ?? '');
$db = db();
$st = $db->prepare('SELECT COUNT(*) FROM goods WHERE oid = ?');
$st->execute([$oid]);
if (!$st->fetchColumn() || !in_array($kind, ['1', '2', '3'], true)) {
    reply(['status' => 0, 'msg' => '分享的商品不存在']);
}
$db->prepare("INSERT INTO shares (oid, pk_user, kind, create_time) VALUES (?, ?, ?, datetime('now'))")
    ->execute([$oid, $user['pk_user_main'], $kind]);
$st = $db->prepare('SELECT COUNT(*) FROM shares WHERE oid = ?');
$st->execute([$oid]);
reply(['status' => 1, 'msg' => '分享成功，已分享' . $st->fetchColumn() . '次']);
