[
  {"imgURL": "${server}/images/banner_1.png", "hrefURL": "${server}/news/offer.html"},
  {"imgURL": "${server}/images/banner_2.png", "hrefURL": "${server}/news/timetable.html?id=2"}
]
