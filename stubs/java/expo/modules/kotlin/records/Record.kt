// Stand-in for the Expo host's expo.modules.kotlin.records: a Record's @Field properties reach JS as an object.
package expo.modules.kotlin.records

interface Record

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Field
