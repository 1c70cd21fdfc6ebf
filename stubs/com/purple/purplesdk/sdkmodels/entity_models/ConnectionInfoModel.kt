// Stand-in for the IPTV provider's SDK (see PurpleSDK): a connection, the signed-in device's or a playlist's.
package com.purple.purplesdk.sdkmodels.entity_models

data class ConnectionInfoModel(val uid: String, val name: String, val logoUrl: String)
