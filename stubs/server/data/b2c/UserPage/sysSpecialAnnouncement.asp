[
  {"isSilding": 0, "AlertEndTime": "2099/12/31 23:59:59", "imgURL": "${server}/images/announcement.png", "hrefURL": ""},
  {"isSilding": 0, "AlertEndTime": "2020/01/31 18:30:00", "imgURL": "${server}/images/banner_2.png", "hrefURL": ""}
]
