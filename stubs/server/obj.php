<?php
// Stand-in: the goods page behind a copied link, the same as andobj.php.
require __DIR__ . '/andobj.php';
