[
  {"lang": "Eng", "message": "Through trains run as scheduled today."},
  {"lang": "Chi_Simp", "message": "今日直通车服务正常。"},
  {"lang": "Chi_Trad", "message": "今日直通車服務正常。"}
]
