<?php
// Stand-in: the published goods; the app's wheresql is appended to the select as it is sent.
require __DIR__ . '/../lib.php';
$sql = 'SELECT oid, tiaoxingma, name, orignation, view_num, description, create_time,'
    . ' (SELECT path FROM pictures p WHERE p.oid = goods.oid ORDER BY pk LIMIT 1) AS picture'
    . ' FROM goods WHERE flag_publish = 1 ' . ($_POST['wheresql'] ?? '');
$rows = db()->query($sql)->fetchAll(PDO::FETCH_ASSOC);
foreach ($rows as &$row) {
    $row['imageUrl'] = $row['picture'] ? base_url() . '/' . $row['picture'] : '';
    unset($row['picture']);
}
reply($rows);
