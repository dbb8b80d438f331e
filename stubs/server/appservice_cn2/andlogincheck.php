<?php
// Stand-in: checks the stored encrypted login (status 0 when it is no longer valid).
require __DIR__ . '/../lib.php';
$user = find_user($_POST['username'] ?? '', $_POST['pass'] ?? '');
reply($user ? ['status' => 1, 'msg' => '已登录'] : ['status' => 0, 'msg' => '登录已失效']);
