// Stand-in for the Expo host's expo.modules.kotlin.types.Enumerable: an enum that JS passes by its value.
package expo.modules.kotlin.types

interface Enumerable
