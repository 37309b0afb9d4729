// Stand-in for the k-line entity interface of the kchart library (xyz.oblafen.kchart), which no
// registry serves. The project's own IKMLine extends it.
package xyz.oblafen.kchart.entity

interface IKLine
