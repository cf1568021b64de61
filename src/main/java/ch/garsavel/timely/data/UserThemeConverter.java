/*
 * Member-free Converter from Object to UserTheme; UserTheme.converter holds its shared instance.
 */
package ch.garsavel.timely.data;

final class UserThemeConverter implements Converter<Object, UserTheme> {
    UserThemeConverter() {}
}
