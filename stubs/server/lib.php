<?php
// Stand-in of the app's PHP server (see README.md): the helpers that every endpoint shares.
// The database and the uploaded pictures live in data/; a new database is seeded from schema.sql.

function data_dir() {
    return __DIR__ . '/data';
}

function db() {
    static $db = null;
    if ($db === null) {
        $file = data_dir() . '/app.db';
        $new = !file_exists($file);
        @mkdir(data_dir() . '/uploads', 0777, true);
        $db = new PDO('sqlite:' . $file);
        $db->setAttribute(PDO::ATTR_ERRMODE, PDO::ERRMODE_EXCEPTION);
        if ($new) {
            $db->exec(file_get_contents(__DIR__ . '/schema.sql'));
        }
    }
    return $db;
}

// The app's fields are RSA (PKCS#1 v1.5) with the public key in openssl_rsa.java, Base64 text.
function rsa_decrypt($text) {
    $key = file_get_contents(__DIR__ . '/private.pem');
    return openssl_private_decrypt(base64_decode((string) $text), $out, $key, OPENSSL_PKCS1_PADDING) ? $out : null;
}

// The user whose encrypted name and password these are, or null.
function find_user($rsaName, $rsaPass) {
    $name = rsa_decrypt($rsaName);
    $pass = rsa_decrypt($rsaPass);
    if ($name === null || $pass === null) {
        return null;
    }
    $st = db()->prepare('SELECT * FROM users WHERE username = ?');
    $st->execute([$name]);
    $user = $st->fetch(PDO::FETCH_ASSOC);
    return $user && password_verify($pass, $user['pass']) ? $user : null;
}

function base_url() {
    return 'http://' . $_SERVER['HTTP_HOST'];
}

function reply($value) {
    header('Content-Type: application/json; charset=utf-8');
    echo json_encode($value);
    exit;
}
