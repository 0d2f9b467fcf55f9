package com.cmcm.cmgame.network

enum class HttpMethod {
    GET, POST
}
