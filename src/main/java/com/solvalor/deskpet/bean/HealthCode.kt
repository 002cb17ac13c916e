/*
 * Mutable holder of five nullable strings, all null until assigned.
 */
package com.solvalor.deskpet.bean

class HealthCode {
   var userId:String? = null
   var area :String? = null
   var name :String? = null
   var path:String? = null
   var alipayUrl:String? = null
}
