<?php
// Stand-in: stores an uploaded goods box (fields and file parts of PhotolistActivity) and answers its oid.
require __DIR__ . '/../lib.php';
$user = find_user($_POST['rsausername'] ?? '', $_POST['rsapass'] ?? '');
if (!$user) {
    exit('登录验证失败，请重新登录');
}
$goodsid = trim($_POST['goodsid'] ?? '');
if (($_POST['act'] ?? '') !== 'doAdd' || $goodsid === '' || !$_FILES) {
    exit('上传的数据不完整');
}
$db = db();
$length = $_POST['goodslength'] ?? '0.00';
$db->prepare('INSERT INTO goods (tiaoxingma, name, orignation, description, length, pk_user, flag_publish, create_time)'
    . " VALUES (?, ?, ?, ?, ?, ?, ?, datetime('now'))")
    ->execute([$goodsid, $goodsid, $user['orignation'], '箱子' . $goodsid, $length, $user['pk_user_main'],
        (int) ($_POST['flag_publish'] ?? 0)]);
$oid = (int) $db->lastInsertId();
$insert = $db->prepare('INSERT INTO pictures (oid, kind, path) VALUES (?, ?, ?)');
foreach ($_FILES as $field => $file) {
    if ($file['error'] === UPLOAD_ERR_OK) {
        $path = 'data/uploads/' . $oid . '_' . preg_replace('/\W/', '', $field) . '.jpg';
        move_uploaded_file($file['tmp_name'], __DIR__ . '/../' . $path);
        $insert->execute([$oid, $field, $path]);
    }
}
reply(['status' => 'success', 'oid' => $oid]);
