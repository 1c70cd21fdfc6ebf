// Stand-in for the IPTV provider's SDK (see PurpleSDK): an error that the provider answers.
package com.purple.purplesdk.sdkmodels

class PSError(val errorCode: Int, message: String) : Exception(message)
