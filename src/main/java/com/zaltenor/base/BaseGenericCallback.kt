package com.zaltenor.base

/**
 * Response body wrapping a request's payload, filled by the Gson converter.
 */
class BaseGenericCallback<T> {

    var status: Boolean? = false

    var data: T? = null
}
