<html><head><title>Special arrangement</title></head>
<body><h1>Special arrangement</h1><p>Through train services are adjusted today.</p></body></html>
