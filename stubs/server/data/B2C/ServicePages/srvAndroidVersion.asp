{"mtrtt": {"version": {
  "min_version": {"num": 1, "updatetexteng": "Please update the app to go on.", "updatetextchisimp": "请更新应用程序后继续使用。", "updatetextchitrad": "請更新應用程式後繼續使用。", "appstorelink": "market://details?id=com.fenbetec.throughtrain"},
  "current_version": {"num": 1, "updatetexteng": "A new version of the app is ready.", "updatetextchisimp": "应用程序有新版本。", "updatetextchitrad": "應用程式有新版本。", "appstorelink": "market://details?id=com.fenbetec.throughtrain"}
}}}
