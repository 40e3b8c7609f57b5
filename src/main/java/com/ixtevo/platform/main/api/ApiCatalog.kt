/*
 * Holds a fixed, in-code catalog of API test entries. Each entry is an ApiTestItem with an id,
 * path, HTTP method, status label, category and optional example request and response text.
 * getAllItems is the only source of data. getCategories, findByCategory and findById each call it
 * and work on the list it returns, so the object keeps no shared state and its methods can be
 * called in any order. The order in which entries are declared fixes the order of categories and
 * of filtered results.
 */
package com.ixtevo.platform.main.api

/**
 * API测试项目
 */
object ApiCatalog {

    /**
     * 获取所有API数据
     */
    fun getAllItems(): List<ApiTestItem> {
        // Each call builds a new read-only list of eight entries in declaration order, so changing
        // one caller's result cannot affect another caller. The example fields are raw
        // triple-quoted strings kept as display text; nothing here parses or checks them. For GET
        // entries, the request example holds notes on query parameters instead of a JSON body.
        // demo_api passes no examples, so both of its example fields take the null default from
        // ApiTestItem, and any consumer must handle null. Every entry sets status and category
        // explicitly, so the category default "默认" never appears in this catalog.
        return listOf(
            // 答题模块API
            ApiTestItem(
                id = "answer_correct_detail",
                name = "答题详情API",
                path = "/fm/v1/cs/cset/answer/correct/detail",
                method = "POST",
                description = "获取学生答题的详细批改信息",
                status = "可用",
                category = "答题模块",
                requestBodyExample = """{
    "snowId": "26"
}""",
                responseExample = """{
    "code": 200,
    "message": "操作成功",
    "data": {
        "score": 11.5,
        "papersId": 2734103041,
        "papersName": "2024年国家公务员考试《申论》真题（副省级）",
        "scoreModule": [
            {
                "score": 4.5,
                "content": "第一题答题分析...",
                "name": "第一题"
            }
        ],
        "totalScore": 15
    }
}"""
            ),

            // 广场模块API
            ApiTestItem(
                id = "square_list",
                name = "广场列表API",
                path = "/fm/v1/cs/cset/square/list",
                method = "POST",
                description = "获取广场答案列表，支持分页",
                status = "可用",
                category = "广场模块",
                requestBodyExample = """{
    "pageNum": 1,
    "pageSize": 20
}""",
                responseExample = """{
    "code": 200,
    "message": "操作成功",
    "data": {
        "list": [
            {
                "user": {
                    "snowId": 12834425856,
                    "nickname": "示例用户",
                    "headimgurl": "https://platform.example/files/images/miniapp/1.webp",
                    "isThumbs": false,
                    "isFavorite": false
                },
                "queId": 6019085824,
                "queContent": "问题1:请根据"给定资料1"，谈谈"早上好"精神给达兴村带来了哪些变化。（15分）",
                "papersName": "2024年公务员多省联考《申论》题（辽宁B卷）",
                "wordCount": 198,
                "score": 13.0,
                "totalScore": 15,
                "snowId": 157406095360,
                "tags": ["单一题", "影响类"],
                "createdAtStr": "2025-06-27 12:47:56",
                "commentCount": 0,
                "thumbsCount": 0,
                "favoriteCount": 0,
                "difficultyDesc": "难度·4",
                "status": 2
            }
        ],
        "hasNext": true,
        "nextPageNum": 2
    }
}"""
            ),

            // 历史模块API
            ApiTestItem(
                id = "history_list",
                name = "批改历史API",
                path = "/fm/v1/cs/cset/history/list",
                method = "POST",
                description = "获取用户批改历史列表，支持分页",
                status = "可用",
                category = "历史模块",
                requestBodyExample = """{
    "pageNum": 1,
    "pageSize": 20
}""",
                responseExample = """{
    "code": 200,
    "message": "操作成功",
    "data": {
        "list": [
            {
                "snowId": 157406095360,
                "papersName": "2024年国家公务员考试《申论》真题（副省级）",
                "queContent": "问题1:请根据"给定资料1"，谈谈"早上好"精神给达兴村带来了哪些变化。（15分）",
                "score": 13.5,
                "totalScore": 15,
                "correctedAt": "2025-06-27 14:30:22",
                "difficultyDesc": "难度·4",
                "tags": ["单一题", "影响类"]
            },
            {
                "snowId": 157406095361,
                "papersName": "2024年公务员多省联考《申论》题（辽宁B卷）",
                "queContent": "问题2:结合"给定资料2"，分析当前基层治理面临的主要问题。（20分）",
                "score": 16.0,
                "totalScore": 20,
                "correctedAt": "2025-06-26 16:45:18",
                "difficultyDesc": "难度·5",
                "tags": ["分析题", "问题类"]
            }
        ],
        "hasNext": false,
        "nextPageNum": 2,
        "total": 2
    }
}"""
            ),

            // 筛选模块API
            ApiTestItem(
                id = "filter_options",
                name = "筛选选项API",
                path = "/fm/v1/cs/cset/filter/options",
                method = "GET",
                description = "获取筛选选项配置，支持年份、省份、问题类型等筛选",
                status = "可用",
                category = "筛选模块",
                requestBodyExample = """GET请求 - 查询参数：
type=23

完整URL示例：
https://api.platform.example/fm/v1/cs/cset/filter/options?type=23

说明：
type参数说明：
- 12: 公务员申论
- 23: 事业编综应"""
            ,
                responseExample = """{
    "isEncrypt": false,
    "code": 200,
    "message": "操作成功",
    "data": [
        {
            "code": null,
            "name": "年份",
            "isMore": true,
            "options": [
                {
                    "code": 2025,
                    "desc": "2025年"
                },
                {
                    "code": 2024,
                    "desc": "2024年"
                },
                {
                    "code": 2023,
                    "desc": "2023年"
                }
            ]
        },
        {
            "code": null,
            "name": "省份",
            "isMore": true,
            "options": [
                {
                    "code": 243912867,
                    "desc": "事业单位联考A类"
                },
                {
                    "code": 243912861,
                    "desc": "事业单位联考B类"
                }
            ]
        },
        {
            "code": null,
            "name": "问题",
            "isMore": true,
            "options": [
                {
                    "code": 1,
                    "desc": "问题1"
                },
                {
                    "code": 2,
                    "desc": "问题2"
                }
            ]
        },
        {
            "code": 1000000002,
            "name": "公文写作题",
            "isMore": true,
            "options": [
                {
                    "code": 1000000077,
                    "desc": "特殊类"
                },
                {
                    "code": 1000000076,
                    "desc": "公开回复类"
                }
            ]
        },
        {
            "code": 1000000005,
            "name": "单一题",
            "isMore": true,
            "options": [
                {
                    "code": 1000000012,
                    "desc": "非常规要素"
                },
                {
                    "code": 1000000011,
                    "desc": "对策类"
                },
                {
                    "code": 1000000010,
                    "desc": "影响类"
                }
            ]
        }
    ]
}"""
            ),
            // 公告轮播API
            ApiTestItem(
                id = "notice_list",
                name = "公告轮播API",
                path = "/fm/v1/notice/list",
                method = "GET",
                description = "获取公告轮播列表，支持按类型筛选",
                status = "可用",
                category = "公告模块",
                requestBodyExample = """GET请求 - 查询参数：
type=12

完整URL示例：
https://api.platform.example/fm/v1/notice/list?type=12

说明：
type参数说明：
- 12: 公务员申论
- 23: 事业编综应"""
                ,
                responseExample = """{
    "isEncrypt": false,
    "code": 200,
    "message": "操作成功",
    "data": [
        {
            "id": 1,
            "title": "2025年国家公务员考试公告",
            "content": "2025年国家公务员考试报名时间为10月15日-24日...",
            "type": 12,
            "publishTime": "2025-06-20 10:00:00",
            "status": 1,
            "priority": 1,
            "url": "https://api.platform.example/notice/detail/1"
        },
        {
            "id": 2,
            "title": "申论考试技巧专题讲座",
            "content": "本周六晚7点，申论高分技巧分享...",
            "type": 12,
            "publishTime": "2025-06-19 15:30:00",
            "status": 1,
            "priority": 2,
            "url": "https://api.platform.example/notice/detail/2"
        }
    ]
}"""
            ),

            // Demo测试API
            ApiTestItem(
                id = "demo_api",
                name = "Demo API",
                path = "/fm/v1/demo/test",
                method = "GET",
                description = "演示API接口，用于测试基础功能",
                status = "开发中",
                category = "演示模块"
            ),

            ApiTestItem(
                id = "demo_error",
                name = "Demo 错误测试API",
                path = "/demo/error",
                method = "GET",
                description = "测试API错误响应处理，返回邀请码已被使用的错误信息",
                status = "可用",
                category = "演示模块",
                requestBodyExample = """GET请求 - 无需参数

完整URL示例：
https://api.platform.example/demo/error

说明：
此接口用于测试错误响应处理，返回固定的错误信息""",
                responseExample = """{
    "isEncrypt": false,
    "code": 200001,
    "message": "该邀请码已被使用，请关注 "示例学堂" 公众号并回复 "邀请码" 获取邀请码说明。",
    "data": null
}"""
            ),

            ApiTestItem(
                id = "demo_user",
                name = "Demo 用户数据API",
                path = "/demo/user",
                method = "GET",
                description = "测试用户数据API，返回加密的用户信息字符串",
                status = "可用",
                category = "演示模块",
                requestBodyExample = """GET请求 - 无需参数

完整URL示例：
https://api.platform.example/demo/user

说明：
此接口用于测试用户数据返回，返回Base64编码的加密用户信息""",
                responseExample = """{
    "isEncrypt": false,
    "code": 200,
    "message": "操作成功",
    "data": "dIqfQDtZaakqn7gx+x8tJGjnfIjLJfaBFU7NpyfBN8U="
}"""
            )
        )
    }

    /**
     * 获取所有分类
     */
    fun getCategories(): List<String> {
        // Rebuilds the full list, takes each entry's category, and removes duplicates with
        // distinct, which keeps the first occurrence of each value in order. With the current
        // eight entries this gives six categories: 答题模块, 广场模块, 历史模块, 筛选模块, 公告模块, 演示模块. The last
        // one appears only once even though three demo entries share it.
        return getAllItems().map { it.category }.distinct()
    }

    /**
     * 根据分类筛选
     */
    fun findByCategory(category: String): List<ApiTestItem> {
        // Compares categories by exact string equality, so the name must match character for
        // character. A name that is not in the catalog returns an empty list, not null. For
        // example, "演示模块" returns three entries in declaration order: demo_api, demo_error,
        // demo_user. The list is rebuilt on every call, so callers that filter often may want to
        // cache the result of getAllItems themselves.
        return getAllItems().filter { it.category == category }
    }

    /**
     * 根据ID查找API
     */
    fun findById(id: String): ApiTestItem? {
        // find returns the first entry whose id equals the argument, or null when none matches, so
        // callers must handle a missing id. The ids in the current catalog are all distinct, so at
        // most one entry can match. If a duplicate id were added, only the entry declared earlier
        // would ever be returned. For example, "demo_api" returns an entry whose
        // requestBodyExample and responseExample are both null, and "unknown" returns null.
        return getAllItems().find { it.id == id }
    }
}
