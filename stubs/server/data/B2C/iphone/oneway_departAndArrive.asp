<html><head><title>Ticketing</title></head>
<body><h1>One-way tickets</h1><p>Choose the departure and arrival stations.</p></body></html>
