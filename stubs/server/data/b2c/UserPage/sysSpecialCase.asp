{"isShowPopUpAlert": 0, "AlertTime": "2026/01/01 08:00:00", "AlertEndTime": "2026/01/01 20:00:00"}
