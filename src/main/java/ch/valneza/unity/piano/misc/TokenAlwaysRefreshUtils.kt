/*
 * Decides whether a token should always be refreshed, by evaluating a small rule string against
 * the user's email-verified and premium flags. The public method handles the literals and splits
 * on one kind of operator. It then passes each part to evaluateCondition, which compares a single
 * key=value pair against the matching flag. A rule such as "premium=1 && hasEmailVerified=0"
 * yields true only when premium is "true" and hasEmailVerified is "false".
 */
package ch.valneza.unity.piano.misc

object TokenAlwaysRefreshUtils {

    /**
     * Evaluates [status], which is either "true", "false" or conditions such as
     * "premium=1" or "hasEmailVerified=0" joined by "&&" or "||".
     */
    fun checkTokenAlwaysRefreshStatus(
        status: String,
        hasEmailVerified: String,
        premium: String
    ): Boolean {
        if (status.isEmpty()) return false
        if (status.trim() == "true") return true
        if (status.trim() == "false") return false

        // "&&" is checked first, so a rule that also contains "||" is split only on "&&". Each
        // resulting part must then be a single key=value pair.
        return if (status.contains("&&")) {
            var result = true
            val conditions = status.split("&&")
            for (condition in conditions) {
                val conditionStatus = evaluateCondition(condition, hasEmailVerified, premium)
                if (!conditionStatus) {
                    result = false
                    break
                }
            }
            result
        } else if (status.contains("||")) {
            var result = false
            val conditions = status.split("||")
            for (condition in conditions) {
                val conditionStatus = evaluateCondition(condition, hasEmailVerified, premium)
                if (conditionStatus) {
                    result = true
                    break
                }
            }
            result
        } else {
            evaluateCondition(status, hasEmailVerified, premium)
        }
    }

    private fun evaluateCondition(
        condition: String,
        hasEmailVerified: String,
        premium: String
    ): Boolean {
        // Anything other than exactly one "=" gives false, for example "premium" or "premium=1=1".
        // Unknown keys also give false.
        val expressions = condition.split("=")
        if (expressions.size != 2) return false

        val key = expressions[0].trim()
        var status = false
        when (key) {
            "hasEmailVerified" -> {
                // The flag must equal "true" or "false" exactly, with no trimming and no case
                // folding.
                status = hasEmailVerified == expressions.toBooleanString()

            }
            "premium" -> {
                status = premium == expressions.toBooleanString()

            }
        }
        return status
    }

    /**
     * Only a trimmed value of "1" maps to "true"; "0", "2" or an empty value all map to "false".
     */
    private fun List<String>.toBooleanString() =
        if (this[1].trim() == "1") "true" else "false"
}
