/*
 * Subclasses JPush's JCommonService without overriding anything, so all behavior is inherited.
 */
package com.brarorel.rwjggscs.service

import cn.jpush.android.service.JCommonService

class PushService : JCommonService() {

}
