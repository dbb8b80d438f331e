<?php
// Stand-in: logs in with the encrypted username and pass, answering the user's profile.
require __DIR__ . '/../lib.php';
$user = find_user($_POST['username'] ?? '', $_POST['pass'] ?? '');
if (!$user) {
    reply(['status' => 0, 'msg' => '用户名或密码错误']);
}
unset($user['pass']);
reply(['status' => 1, 'msg' => '登录成功'] + $user);
