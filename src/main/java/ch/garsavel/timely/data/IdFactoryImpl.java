/*
 * Member-free IdFactory for UserTheme.Id; UserTheme.Id.factory holds one shared instance.
 */
package ch.garsavel.timely.data;

final class IdFactoryImpl implements IdFactory<UserTheme.Id> {
    IdFactoryImpl() {}
}
