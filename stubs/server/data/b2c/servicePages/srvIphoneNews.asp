[
  {"category": "dining", "lang": "Eng", "title": "Dining offer", "content": "Dining offer for through train passengers.", "imgURL": "${server}/images/news.png", "hrefURL": "${server}/news/offer.html?c=dining"},
  {"category": "dining", "lang": "Chi_Simp", "title": "餐饮优惠", "content": "直通车乘客餐饮优惠。", "imgURL": "${server}/images/news.png", "hrefURL": "${server}/news/offer.html?c=dining"},
  {"category": "dining", "lang": "Chi_Trad", "title": "餐飲優惠", "content": "直通車乘客餐飲優惠。", "imgURL": "${server}/images/news.png", "hrefURL": "${server}/news/offer.html?c=dining"},
  {"category": "accommodation", "lang": "Eng", "title": "Hotels offer", "content": "Hotels offer for through train passengers.", "imgURL": "${server}/images/news.png", "hrefURL": "${server}/news/offer.html?c=accommodation"},
  {"category": "accommodation", "lang": "Chi_Simp", "title": "住宿优惠", "content": "直通车乘客住宿优惠。", "imgURL": "${server}/images/news.png", "hrefURL": "${server}/news/offer.html?c=accommodation"},
  {"category": "accommodation", "lang": "Chi_Trad", "title": "住宿優惠", "content": "直通車乘客住宿優惠。", "imgURL": "${server}/images/news.png", "hrefURL": "${server}/news/offer.html?c=accommodation"},
  {"category": "shopping", "lang": "Eng", "title": "Shopping offer", "content": "Shopping offer for through train passengers.", "imgURL": "${server}/images/news.png", "hrefURL": "${server}/news/offer.html?c=shopping"},
  {"category": "shopping", "lang": "Chi_Simp", "title": "购物优惠", "content": "直通车乘客购物优惠。", "imgURL": "${server}/images/news.png", "hrefURL": "${server}/news/offer.html?c=shopping"},
  {"category": "shopping", "lang": "Chi_Trad", "title": "購物優惠", "content": "直通車乘客購物優惠。", "imgURL": "${server}/images/news.png", "hrefURL": "${server}/news/offer.html?c=shopping"},
  {"category": "travel", "lang": "Eng", "title": "Travel offer", "content": "Travel offer for through train passengers.", "imgURL": "${server}/images/news.png", "hrefURL": "${server}/news/offer.html?c=travel"},
  {"category": "travel", "lang": "Chi_Simp", "title": "旅游优惠", "content": "直通车乘客旅游优惠。", "imgURL": "${server}/images/news.png", "hrefURL": "${server}/news/offer.html?c=travel"},
  {"category": "travel", "lang": "Chi_Trad", "title": "旅遊優惠", "content": "直通車乘客旅遊優惠。", "imgURL": "${server}/images/news.png", "hrefURL": "${server}/news/offer.html?c=travel"},
  {"category": "others", "lang": "Eng", "title": "Others offer", "content": "Others offer for through train passengers.", "imgURL": "${server}/images/news.png", "hrefURL": "${server}/news/offer.html?c=others"},
  {"category": "others", "lang": "Chi_Simp", "title": "其他优惠", "content": "直通车乘客其他优惠。", "imgURL": "${server}/images/news.png", "hrefURL": "${server}/news/offer.html?c=others"},
  {"category": "others", "lang": "Chi_Trad", "title": "其他優惠", "content": "直通車乘客其他優惠。", "imgURL": "${server}/images/news.png", "hrefURL": "${server}/news/offer.html?c=others"},
  {"category": "dining", "lang": "Eng", "title": "Dining car menu", "content": "The dining car serves hot meals.", "imgURL": "${server}/images/news.png", "hrefURL": ""}
]
